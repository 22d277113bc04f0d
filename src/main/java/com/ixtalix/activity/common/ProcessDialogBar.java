package com.ixtalix.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.ixtalix.activity.R;

/**
 * Shared progress dialog, created once and reused.
 */


public class ProcessDialogBar {
	private static ProcessDialogBar bar;
	 private static ProgressDialog processBar; 
	private  ProcessDialogBar() {

	}
	/**
	 * The dialog is built once, with the first context passed in. Later contexts are ignored while
	 * it exists.
	 */
	public static ProcessDialogBar getInstance(Context context) {
		if( bar == null){
			bar = new ProcessDialogBar();
		}
		if(processBar == null){
		 processBar = new ProgressDialog(context);  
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
		 processBar.setCanceledOnTouchOutside(false);		
			showProcessDialog();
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
