/*
 * Creates a title-less dialog with a running frame animation and an optional message, through the
 * static factory createDialog, which also sets the window size to 80 dp square. The message view
 * is hidden when the text is null or empty.
 */
package com.ixtalix.activity.commontools.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.utils.DensityUtil;

public class MyProgressDialog extends Dialog
{
	/**
	 * Holds the most recently created dialog; each createDialog call replaces it.
	 */
	private static MyProgressDialog dialog;
	
	/**
	 *  构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            主题样式
	 * @param msg
	 *            要提示的信息
	 */
	private MyProgressDialog(Context context, int theme, String msg)
	{
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myview_progressbar_item);
		TextView tvMsg = (TextView) findViewById(R.id.msg);
		if (msg != null && !"".equals(msg))
		{
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(msg);
		}else {
			tvMsg.setVisibility(View.GONE);
		}
		
		ImageView iv = (ImageView) findViewById(R.id.progressbar);
		iv.setBackgroundResource(R.drawable.progress_dialog);
		// The cast requires the progress_dialog drawable to be an AnimationDrawable; start begins
		// its frame loop right away.
		AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
		ad.start();
	}
	
	public static MyProgressDialog createDialog(Context context,String msg)
	{
		dialog = new MyProgressDialog(context, R.style.add_dialog, msg);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Both sides are 80 dp converted to pixels for the current screen density.
		lp.width = DensityUtil.dip2px(80);
		lp.height = DensityUtil.dip2px(80);
        return dialog;
	}
	
}
