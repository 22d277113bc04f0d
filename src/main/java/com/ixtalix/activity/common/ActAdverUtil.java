/*
 * Loads an advertising banner of a given type and shows its first image in a frame, which is made
 * visible once the image loads. Construction finds the views, under the given view or in the
 * Activity when that view is null. It wires the close and image buttons, then starts a background
 * thread that asks CommentService for the ad list. The thread stores the list in picList and posts
 * OK_STATE or ERROR_STATE to the handler. The handler loads the image on its own thread; only
 * OK_STATE has a case.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MAdvertising;
import com.ixtalix.service.CommentService;

import java.util.List;

/**
 * 广告条 工具
 */
public class ActAdverUtil {
	/**
	 * 广告条
	 */
	private List<MAdvertising> picList;

	private String type;
	private View view;
	public interface ClickListener {
		public void onClick(String code);
	}

	private ImageView adver_hotel;
	private FrameLayout fl_adver;
	private ImageView btn_delete;
	private Activity context;
	private ClickListener clickListener;
	private final int ERROR_STATE = 0;
	private final int OK_STATE = 1;

	/**
	 * The context must be an Activity because of the cast, and the ad request is already running
	 * when the constructor returns.
	 */
	public ActAdverUtil(String type, Context context,View view) {
		super();
		this.view=view;
		this.type = type;
		this.context = (Activity) context;
		initView();
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void initUI() {
		if(view!=null) {
			btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
			adver_hotel = (ImageView) view.findViewById(R.id.adver_hotel);
			fl_adver = (FrameLayout) view.findViewById(R.id.adver);
		}
		else {
			btn_delete = (ImageView) context.findViewById(R.id.btn_delete);
			adver_hotel = (ImageView) context.findViewById(R.id.adver_hotel);
			fl_adver = (FrameLayout) context.findViewById(R.id.adver);
		}
	}

	/**
	 * Listeners are attached right after the lookup, so each id must exist in the searched view or
	 * Activity.
	 */
	private void initView() {
		initUI();
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fl_adver.setVisibility(View.GONE);
			}
		});
		adver_hotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener given to setClickListener receives "0" for any tap on the banner
				// image.
				clickListener.onClick("0");
			}
		});
		getAdverPic();
	}

	/**
	 * 获取广告条
	 */
	public void getAdverPic() {
		final CommentService service = new CommentService();
		new Thread() {
			public void run() {
				try {
					picList = service.getAderPic(type);
					sendMsg(OK_STATE);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(ERROR_STATE);
				}
			}
		}.start();
	}

	/**
	 * Field initializers run before the constructor body, so this handler exists before initView
	 * starts the thread that posts to it. The no-argument Handler binds to the creating thread's
	 * looper, so the object must be built on a looper thread such as the UI thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK_STATE:
				ImageLoader imageLoader = new ImageLoader(adver_hotel.getContext());
				if (picList != null && !picList.isEmpty()) {
					imageLoader.loadDrawable(
							ConstDefinition.HTTPURL+ picList.get(0).getImageUrl(),
							new ImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									adver_hotel.setImageDrawable(imageDrawable);
									// The frame is shown only when a drawable actually loaded.
									if (imageDrawable != null) {
										fl_adver.setVisibility(View.VISIBLE);
									}
								}
							});
				}
				break;
			}
		};
	};

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

}
