/*
 * Wires a video control bar to a VedioPaly player and its host Activity. Play and pause swap their
 * buttons and start or pause playback. The full-screen and small-screen buttons switch orientation
 * and call changeLand or changePort, which resize the player and toggle the title bar and status
 * bar. showControl and hideControl alternate between the control bar and a loading ProgressBar.
 * The remaining setters push times, range and progress into the text views and seek bar.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtalix.activity.R;

public class Control {
    private Activity mContext;
    private View mView;
    private ImageView mPlay;
    private ImageView mPause;
    private SeekBar mSeekbar;
    private ImageView mFullScreen;
    private ImageView mSmallScreen;
    private TextView mCurrentTime, mTotalTime;
    private RelativeLayout titleBar;
    private ProgressBar mProgressBar;
    private VedioPaly mVedioPaly;
    private String videoPath;
    
    /**
     * Calls init at once, so the view must already contain the play, pause, seekbar, fullscreen,
     * smallscreen and time ids.
     */
    public Control(View view, Activity context, ProgressBar progressBar,VedioPaly vedioPaly, String path){
        this.mContext = context;
        this.mView = view;
        this.mProgressBar = progressBar;
        this.mVedioPaly = vedioPaly;
        this.videoPath = path;
        init();
    }
    
    public void init(){
    	// Looked up in the activity, not in the control view; it may be null, which is why
    	// changeLand and changePort check it.
    	titleBar = (RelativeLayout)mContext.findViewById(R.id.viewtitlebar);
        mPlay = (ImageView) mView.findViewById(R.id.play);
        // The listener uses mPause, which is assigned a few lines below; this works because clicks
        // only happen after init returns.
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play
                mPlay.setVisibility(View.GONE);
                mPause.setVisibility(View.VISIBLE);
                // Passes the path on every press of play, including resumes after a pause.
                mVedioPaly.start(videoPath);

            }
        });
         mPause = (ImageView) mView.findViewById(R.id.pause);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause
               mPlay.setVisibility(View.VISIBLE);
               mPause.setVisibility(View.GONE);
               mVedioPaly.pause();
            }
        });
       
        mSeekbar = (SeekBar) mView.findViewById(R.id.seekbar);
        mFullScreen = (ImageView) mView.findViewById(R.id.fullscreen);
        mSmallScreen = (ImageView) mView.findViewById(R.id.smallscreen);
        
        mFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation is requested only when it differs from the current request, then the
                // layout is switched in every case.
                if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                changeLand();
            }
        });

        mSmallScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                changePort();
            }
        });
        mCurrentTime = (TextView) mView.findViewById(R.id.currentTime);
        mTotalTime = (TextView) mView.findViewById(R.id.totalTime);
    }
    public void setCurrentTime(String currentTime){
        this.mCurrentTime.setText(currentTime);
    }
    public void setTotalTime(String totalTime){
        this.mTotalTime.setText(totalTime);
    }
    /**
     * Progress is measured against the maximum set by setDuration.
     */
    public void setSeekBar(int progress){
        this.mSeekbar.setProgress(progress);
    }
    public void setDuration(int max){
        this.mSeekbar.setMax(max);
    }

    /**
     * Resets the bar to the play state and the seek bar to its start.
     */
    public void onCompletion(){
        this.mPause.setVisibility(View.GONE);
        this.mPlay.setVisibility(View.VISIBLE);
        this.mSeekbar.setProgress(0);

    }
    @SuppressWarnings("deprecation")
    public void changeLand() {
    	if (titleBar!=null) {
			titleBar.setVisibility(View.GONE);
		}
        mFullScreen.setVisibility(View.GONE);
        mSmallScreen.setVisibility(View.VISIBLE);
        // In landscape the player fills its parent in both directions.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        mVedioPaly.setLayoutParams(param);
        //隐藏状态栏  
        mContext.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    @SuppressWarnings("deprecation")
	public void changePort(){
    	if (titleBar!=null) {
    		titleBar.setVisibility(View.VISIBLE);
		}
    	 //取消全屏模式 
    	mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	mFullScreen.setVisibility(View.VISIBLE);
    	mSmallScreen.setVisibility(View.GONE);
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
    				dip2px(200));
    	mVedioPaly.setLayoutParams(param);
    }
    public int dip2px(float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to nearest, e.g. 200 dp at density 1.5 gives 300.0 +
        // 0.5, which casts to 300.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows the controls and hides the spinner; hideControl does the reverse, so only one of them
     * is visible.
     */
    public void showControl(){
        mView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }
    public void hideControl(){
        mView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress(){
        mProgressBar.setVisibility(View.GONE);
    }
}
