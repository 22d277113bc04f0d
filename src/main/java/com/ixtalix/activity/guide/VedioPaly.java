/*
 * Wraps one MediaPlayer at a time. setVideoPath frees any previous player, makes a new one and
 * prepares it asynchronously. The prepared flag gates every playback call until onPrepared runs,
 * and playWhenPrepared lets start defer playing until then. A self-rescheduling Runnable drives
 * the progress reports, and the surface callbacks attach or detach the display, because the
 * surface can appear after the player exists.
 */
package com.ixtalix.activity.guide;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Video surface of a view or farmhouse page. setVideoPath loads the video; once it is ready the
 * controls are shown with its length. start plays it (or loads the given path first when none is
 * loaded), pause and onPause stop it, and while it plays the position is reported every second.
 */
public class VedioPaly extends SurfaceView implements SurfaceHolder.Callback {
	private MediaPlayer player;
	private ClickListener listener;
	private String videoPath;
	/**
	 * True only from onPrepared until release or a playback error.
	 */
	private boolean prepared;
	private boolean playWhenPrepared;
	/**
	 * Bound to the thread that constructs the view, so ticker runs there.
	 */
	private final Handler handler = new Handler();
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			// The ticker does not repost once the player is no longer playing, so pausing or
			// reaching the end stops the reports.
			if (player != null && prepared && player.isPlaying()) {
				int position = player.getCurrentPosition();
				if (listener != null) {
					listener.setProgress(position);
					listener.setCurrentTime(format(position));
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	public VedioPaly(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public VedioPaly(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public VedioPaly(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	public void setListener(ClickListener listener) {
		this.listener = listener;
	}

	public void setVideoPath(String path) {
		// A repeated path keeps the current player and its position instead of reloading.
		if (path == null || path.equals(videoPath)) {
			return;
		}
		videoPath = path;
		// Frees the old player and stops its ticker before the new one replaces it.
		release();
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				int duration = mp.getDuration();
				if (listener != null) {
					listener.setDuration(duration);
					listener.setTotalTime(format(duration));
					listener.setCurrentTime(format(0));
					listener.showControl();
				}
				if (playWhenPrepared) {
					play();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(ticker);
				if (listener != null) {
					listener.onCompletion();
					listener.setCurrentTime(format(0));
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Clearing prepared makes start and pause no-ops for this player. Returning true
				// marks the error as handled, so the completion listener is not invoked.
				prepared = false;
				if (listener != null) {
					listener.hideProgress();
				}
				return true;
			}
		});
		try {
			player.setDataSource(path);
			// If the surface is not ready yet, surfaceCreated attaches the display later.
			if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.hideProgress();
			}
		}
	}

	/** Plays the loaded video; the given path is loaded first only when none is loaded yet. */
	public void start(String path) {
		// videoPath is null only before the first load or after destroy. Otherwise the given path
		// is ignored and the loaded video is played.
		if (videoPath == null && path != null && !path.equals("")) {
			playWhenPrepared = true;
			setVideoPath(path);
		}
		// While preparation is still running, nothing happens here; onPrepared plays it because
		// playWhenPrepared is set.
		if (prepared) {
			play();
		}
	}

	private void play() {
		// Removing the ticker before posting it keeps a single chain of one-second reports.
		playWhenPrepared = false;
		player.start();
		handler.removeCallbacks(ticker);
		handler.post(ticker);
	}

	public void pause() {
		// Also cancels a pending autoplay, so a prepare that finishes after pause does not start
		// playback.
		playWhenPrepared = false;
		if (player != null && prepared && player.isPlaying()) {
			player.pause();
		}
		handler.removeCallbacks(ticker);
	}

	public void onPause() {
		pause();
	}

	public void destroy() {
		release();
		// Forgetting the path lets a later call load the same video again.
		videoPath = null;
	}

	private void release() {
		handler.removeCallbacks(ticker);
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** Milliseconds as "mm:ss". */
	private static String format(int millis) {
		int seconds = millis / 1000;
		// 125000 ms gives "02:05". Minutes are not wrapped into hours, so 3700000 ms gives
		// "61:40".
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// The player must not keep drawing to a surface that is gone.
			player.setDisplay(null);
		}
	}
}
