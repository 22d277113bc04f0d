package com.ixtalix.activity.common;

import android.content.Context;

/**
 * Confirmation dialog with a message, "取消" on the left and "确定" on the right; the caller
 * hears the taps through ClickListener. It is a ConfirmDialog with those labels.
 */
public class MyDialog extends ConfirmDialog
{
	public interface ClickListener
	{
		void onButtonOk();

		void onButtonCancel();
	}

	public MyDialog(Context context, String message)
	{
		super(context, "提示", message, "取消", "确定");
	}

	public void setClickListener(final ClickListener clickListener)
	{
		setOnConfirmClickListener(new OnConfirmClickListener()
		{
			@Override
			public void onButtonRight()
			{
				clickListener.onButtonOk();
			}

			@Override
			public void onButtonLeft()
			{
				clickListener.onButtonCancel();
			}
		});
	}

	/** The name the older screens use for setClickListener. */
	public void setOnClickListener(ClickListener clickListener)
	{
		setClickListener(clickListener);
	}
}
