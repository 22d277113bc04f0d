/*
 * Base activity with static progress dialog helpers and a timer-driven progress bar animation. All
 * of their state lives in static fields shared by every subclass instance. Each show call builds a
 * dialog, records it in listDialog and shows it, and closeProcessDialog1 empties that list,
 * dismissing what is still showing. startProgress schedules a task that moves the bar toward 90.
 * endProgress schedules a task that adds 20 per tick and, once the bar reaches 100, hides it and
 * cancels every recorded task.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtalix.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 基本活动
 */
public class BaseActivity extends Activity {
	
	/**
	 * Points to the dialog shown most recently; closing goes through listDialog rather than this
	 * field.
	 */
	private static ProgressDialog processBar;	// 进度条对象
	
	/**
	 * Rebuilt in every onCreate but never shown in this class; closeProcessDialog dismisses it
	 * only if other code has shown it.
	 */
	private static ProgressDialog _processBar;	// 临时进度条
	
	/**
	 * Holds every dialog opened by the show methods until closeProcessDialog1 removes it.
	 */
	private static List<ProgressDialog> listDialog = new ArrayList<ProgressDialog>();	// 对话框列表
	
	/**
	 * Bound to the looper of the thread that loads the class. It moves the hide step off the timer
	 * thread.
	 */
	static Handler mHandler = new Handler();	// 匿名类句柄
	
	static Timer timer = new Timer();
	
    static List<TimerTask> taskList = new ArrayList<TimerTask>();	// 定时任务列表
    
    // 重写onCreate函数，Bundle对声明周期状态进行保存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		_processBar = new ProgressDialog(this);	
		_processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_processBar.setMessage(getResources().getString(R.string.tips_3));	
		_processBar.dismiss();	// 进度条对象控制对话框
		super.onCreate(savedInstanceState);
	}
	
	// 自定义ProgressDialog
	public static void showProcessDialog(Context context){
		processBar = new ProgressDialog(context);
		listDialog.add(processBar);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);	// 隐藏标题栏
		processBar.setMessage(context.getResources().getString(R.string.tips_3));	// 进度条界面显示的文字
		// A freshly built dialog is not showing, so the first branch shows it.
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();	// 显示进度条
		}else {
			processBar.dismiss();
			processBar.show();
		}
	}
	
	// 自定义ProgressDialog(带不可点击属性) 
	public static final void showUnClickableProcessDialog(Context context){
		processBar = new ProgressDialog(context);
		listDialog.add(processBar);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题栏
		processBar.setMessage(context.getResources().getString(R.string.tips_3));	// 设置进度条的消息
		processBar.setCanceledOnTouchOutside(false);	// 设置不可点击
		processBar.dismiss();	// 结束进度条
		if (!processBar.isShowing()) {			
			processBar.show();		// 显示进度条	
		}else {	
			processBar.dismiss();
			processBar.show();
		}
	}
	
	// 自定义ProgressDialog(带不可点击属性) 
	public static final void showUnClickableProcessDialog(Context context,String tips){
		processBar = new ProgressDialog(context);
		listDialog.add(processBar);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);  // 隐藏标题栏
		// The caller's tips text replaces the default tips_3 message.
		processBar.setMessage(tips);	// 设置进度条的消息
		processBar.setCanceledOnTouchOutside(false);	// 设置不可点击
		processBar.dismiss();	// 结束进度条
		if (!processBar.isShowing()) {			
			processBar.show();		// 显示进度条	
		}else {	
			processBar.dismiss();
			processBar.show();
		}
	}

	/**
	 * 关闭默认进度条
	 */
	public static void closeProcessDialog1() {
		// The size is read once and index 0 is removed on each pass. With three dialogs, three
		// passes empty the list, and processBar is left pointing to the last one removed.
		int len = listDialog.size();	// 临时进度条长度
		for (int i = 0; i < len; i++) {	//循环结束所有的进度条
			processBar = listDialog.remove(0); //删除进度条
			if (processBar != null && processBar.isShowing()) {  // 进度条存在的情况下
				processBar.dismiss(); //关闭进度条
			}	
		}
	}
	
	// 关闭自定义的ProgressDialog
	public static void closeProcessDialog(){
		if (_processBar != null && _processBar.isShowing()) {
			_processBar.dismiss(); //关闭进度条
		}
	}
	
	/**
	 * 统一异常处理
	 * 
	 * @param text
	 * @param e
	 */
	public void handleError(String text, Exception e) {
		// Non-empty text is shown first; otherwise the exception's message is shown; with both
		// absent, nothing is shown.
		if (text != null && !text.equals(""))
			Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG)
					.show();
		else if (e != null)
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
	}
	
	// 开始进度
	 public static synchronized void startProgress(final ProgressBar progress){
		 progress.setVisibility(View.VISIBLE);
		 progress.setProgress(0);
		 // The shared timer is replaced. The old one is cancelled (ending its thread) only when no
		 // task is pending; otherwise its tasks stay in taskList so endProgress still cancels them.
		 if (taskList.isEmpty()) timer.cancel();
		 timer = new Timer();   //定时器  
		  TimerTask task = new TimerTask() {  
		  @Override  
		  public void run() {
	      // Runs on the timer thread. Starting from 0, the bar gains 2 per 100 ms tick below 80,
	      // reaching 80 after 4 s. It then gains 1 per tick and stalls at 90 one second later.
	      int progressed = progress.getProgress();  //当前进度 
	      if (progressed < 80) {
	     	 progress.incrementProgressBy( 2);
	      }else if (progressed >=80 && progressed< 90) {
         	 progress.incrementProgressBy( 1);
          }else {
         	 progress.incrementProgressBy( 0);
          }		       
		  }     
		    };  
		    // The first run is immediate and later runs follow every 100 ms. The task is recorded
		    // so endProgress can cancel it.
		    timer.schedule(task, 0 ,100);   //定时器控制进度条的进度走格子  
		    taskList.add(task);
	 }
	 
	 /**
	 * 关闭众多进程条
	 */
	public static synchronized void endProgress(final ProgressBar progress){
		 // Runs alongside any startProgress task on the same shared timer. For a bar stalled at
		 // 90, the first tick adds 20, and the next tick finds it at or above 100 and cleans up.
		 TimerTask task = new TimerTask() {  
	    @Override  
	    public void run() {  
		    	  //进度条走满 100, 隐藏进度条并取消所有定时任务  
		    	    if (progress.getProgress()>=100 ) {
		    	    	// A visibility change has to happen on the handler's thread, not the timer
		    	    	// thread, so the hide is posted.
		    	    	mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								progress.setVisibility(View.GONE);
							}
						});
		    	    	// Takes the class lock, the same one used by startProgress, so no task is
		    	    	// added while the list is emptied. This task is cancelled here as well.
		    	    	synchronized (BaseActivity.class) {
		    	    	for (int i = taskList.size() - 1; i >= 0; i--) {
						   taskList.remove(i).cancel();
						}
		    	    	}
						// Removes the cancelled tasks from the current timer's queue. The timer
						// itself stays alive until the next startProgress replaces it.
						timer.purge();
					}
		    	// Also runs on the cleanup tick, because cancel does not stop a run that is
		    	// already in progress.
		    	progress.incrementProgressBy( 20);   //数值加 20, 进度条前进一步  
		    }  
		  };  
	    timer.schedule(task, 0 ,100);  
	    taskList.add(task);
	  }
}
