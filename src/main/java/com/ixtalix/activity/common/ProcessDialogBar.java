package com.ixtalix.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import java.lang.ref.WeakReference;

import com.ixtalix.activity.R;

/**
 * Shared progress dialog, created once and reused.
 */


public class ProcessDialogBar {
	private static ProcessDialogBar bar;
	 private static ProgressDialog processBar; 
	private static WeakReference<Context> processBarContext;
	private  ProcessDialogBar() {

	}
	/**
	 * The dialog is built with the context passed in, and built again when a different context
	 * is passed in later.
	 */
	public static ProcessDialogBar getInstance(Context context) {
		if( bar == null){
			bar = new ProcessDialogBar();
		}
		if(processBar == null || processBarContext == null || processBarContext.get() != context){
		 processBar = new ProgressDialog(context);  
		 processBarContext = new WeakReference<Context>(context);
                processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		 processBar.setMessage(context.getResources().getString(R.string.tips_3));
		 processBar.dismiss();
		}
		return bar;
	}
	/**
	 * show the dialog, cancelable by touching outside
	 */
	public void showProcessDialog(){
		 processBar.setCanceledOnTouchOutside(true);
		// A dialog that is already showing is dismissed and shown again.
		if (!processBar.isShowing()) {
			processBar.show();
		}else {
			processBar.dismiss();
			processBar.show();
		} 
	}
	/**
	 * show the dialog, not cancelable by touching outside
	 */
	public void showUnClickableProcessDialog(Context context){
			showProcessDialog();
		 processBar.setCanceledOnTouchOutside(false);		
	}
	/**
	 * close the dialog
	 */
	public  void closeProcessDialog(){
		// Does nothing if no dialog has been built yet or it is not showing.
		if(processBar != null){
		if (processBar.isShowing()) {

			processBar.dismiss();

		}
		}
	}
}
