/*
 * Keeps at most one ProgressDialog. showDialog dismisses any showing dialog and shows a new one
 * with the loading string, and closeDialog dismisses it.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.ixtalix.activity.R;

public class BaseActivity {

	private ProgressDialog progress;

 	public void showDialog(Context context){
 		if(progress!=null && progress.isShowing())
 		progress.dismiss();
 		progress=new ProgressDialog(context);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progress.setMessage(context.getResources().getString(R.string.loading));
		progress.dismiss();
		if(!progress.isShowing()){
			progress.show();
		}else{
			progress.dismiss();
			progress.show();
		}
	}
	
 	/**
 	 * Does nothing before the first showDialog call or once the dialog is closed.
 	 */
 	public void closeDialog(){
 		if(progress!=null && progress.isShowing())
 		progress.dismiss();
	}
}
