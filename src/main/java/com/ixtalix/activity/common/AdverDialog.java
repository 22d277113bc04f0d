/*
 * Shows an image dialog that closes itself after timeCount seconds. onCreate loads imagePath with
 * Glide, sizes the window and starts the countdown. Each tick writes the seconds left into the
 * text view, and when the countdown finishes the text is hidden and the dialog is dismissed. Taps
 * on the image or the text go to the ClickListener.
 */
package com.ixtalix.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.utils.DensityUtil;

public class AdverDialog extends AlertDialog
{
	private Context context;
	private ImageView ivAdver;
	private TextView tvAdver;

	private String imagePath;
	private Integer timeCount;

	/**
	 * Built in the constructor but started only at the end of onCreate, because its callbacks
	 * write to tvAdver, which is null until findViewById runs.
	 */
	private CountDownTimer timer;


	public AdverDialog(Context context, String imagePath, Integer timeCount)
	{
		super(context);
		this.context = context;
		this.imagePath = imagePath;
		this.timeCount = timeCount;

		timer = new CountDownTimer(timeCount * 1000, 1000)
		{
			@Override
			public void onTick(long l)
			{
				// Integer division truncates, so 4600 ms left shows as "4s".
				tvAdver.setText(l / 1000 + "s");
			}

			@Override
			public void onFinish()
			{
				tvAdver.setVisibility(View.GONE);
				dismiss();
			}
		};
	}


	private ClickListener onClickListener;

	public interface ClickListener
	{

		/**
		 * 点击图片跳转事件
		 */
		void onImageClick();

		/**
		 * 点击文字跳转事件
		 */
		void onTextClick();
	}

	public void setClickListener(ClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_dialog_adver);
		ivAdver = (ImageView) findViewById(R.id.iv_adver);
		tvAdver = (TextView) findViewById(R.id.tv_adver);

		Glide.with(context).load(imagePath).into(ivAdver);
		tvAdver.setText(timeCount.toString());
		WindowManager.LayoutParams params = getWindow().getAttributes();

		// When DensityUtil.WITH is 0 a fixed dip2px size is used; otherwise the height keeps an
		// 800:550 ratio to the width, so WITH 650 gives 550 by 800.
		if (DensityUtil.WITH == 0)
		{
			params.width = DensityUtil.dip2px(330);
			params.height = DensityUtil.dip2px(480);
		}
		else
		{
			params.width = DensityUtil.WITH - 100;
			params.height = params.width * 800 / 550;
		}

		tvAdver.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The listener is called without a check, so setClickListener must be called
				// before the dialog can be tapped.
				onClickListener.onTextClick();
			}
		});

		ivAdver.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onClickListener.onImageClick();
			}
		});


		timer.start();
	}
}
