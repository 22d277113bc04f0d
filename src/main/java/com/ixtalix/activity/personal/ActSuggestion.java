/*
 * Submits user feedback: the submit button accepts trimmed text of 1 to 140 characters and calls
 * SuggestionService.submitSuggestion on a worker thread. The worker stores the reply in result or
 * the exception message in error, then signals the main-thread handler with what 1 or 0. The
 * handler shows a toast and finishes only on "success".
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.service.SuggestionService;

public class ActSuggestion extends Activity{
	private Button suggestionSubmit;
	private Button back;
	private EditText suggestion;
	private String error;
	private String result;
	
	/**
	 * what 1 means a reply arrived in result; what 0 means the call threw and error holds its
	 * message.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// result is non-null here, because a null reply would throw at trim in the worker
				// and take the 0 branch.
				if(result.equals("timeOutError"))
				{
					toastMsg(R.string.tips_10);
				}
				else
				{
					if(result.equals("success"))
					{
						toastMsg(R.string.tips_4);
						finish();
					}
					else
					{
						// An empty reply gets the stock failure message; any other text is shown
						// exactly as the server sent it.
						if(result.equals("")){
							toastMsg(R.string.tips_5);
						}else {
							Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case 0:
				Toast.makeText(ActSuggestion.this, error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_personal_setup_suggestion);
		Drawable drawable = getResources().getDrawable(R.color.white);

		getWindow().setBackgroundDrawable(drawable);
		suggestionSubmit=(Button)findViewById(R.id.suggestionSubmit);
		suggestion=(EditText)findViewById(R.id.suggestion);
		suggestionSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content = suggestion.getText().toString().trim();
				if(content.equals(""))
				{
					toastMsg(R.string.tips_11);
				}else if(content.length() > 140){
					toastMsg(R.string.tips_28);
				}else{
					final SuggestionService service = new SuggestionService();
					new Thread()
					{
						@Override
						public void run() {
							try {
								result = service.submitSuggestion(content).trim();
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								if(e!=null)
									error=e.getMessage();
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}			
			}
		});
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard attached to the suggestion field before the activity closes.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(suggestion.getWindowToken(), 0);
				finish();
			}
		});
	}

	/**
	 * Shows a string resource as a short toast centred on screen.
	 */
	public void toastMsg(int msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
