/*
 * Shows a two-button confirm dialog. The constructor stores the title, content and button labels,
 * and onCreate inflates the layout, fills the text views and sizes the window. It then sends left
 * and right button taps to the OnConfirmClickListener.
 */
package com.ixtalix.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.utils.DensityUtil;

public class ConfirmDialog extends AlertDialog
{
	private TextView tvContent;
	private TextView tvTitle;

	private String mcontent;
	private String mtitle;
	private String mleft;
	private String mright;

	public ConfirmDialog(Context context, String title, String content, String left, String right)
	{
		super(context);
		mcontent = content;
		mtitle = title;
		mleft = left;
		mright = right;
	}

	public interface OnConfirmClickListener
	{
		void onButtonRight();

		void onButtonLeft();
	}


	/**
	 * Must be set through setOnConfirmClickListener before a button is tapped, since both click
	 * handlers call it without a null check.
	 */
	private OnConfirmClickListener onClickListener;

	public void setOnConfirmClickListener(OnConfirmClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_dialog_confirm);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvContent.setText(mcontent);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(mtitle);
		Button btnLeft = (Button) findViewById(R.id.button_left);
		Button btnRight = (Button) findViewById(R.id.button_right);


		// A null or empty label leaves the button with the text from the layout; only a non-empty
		// label replaces it.
		if (mleft != null && !"".equals(mleft))
		{
			btnLeft.setText(mleft);
		}

		if (mright != null && !"".equals(mright))
		{
			btnRight.setText(mright);
		}

		WindowManager.LayoutParams params = getWindow().getAttributes();

		// When DensityUtil.WITH is 0 the width is dip2px(300); otherwise it is WITH minus 200, so
		// 700 gives 500. The height is not changed here.
		if (DensityUtil.WITH == 0)
		{
			params.width = DensityUtil.dip2px(300);
		}
		else
		{
			params.width = DensityUtil.WITH - 200;
		}

		btnLeft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onClickListener.onButtonLeft();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onClickListener.onButtonRight();
			}
		});
	}
}
