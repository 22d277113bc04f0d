/*
 * Searches keywords as the user types. Each text change checks the network and starts a thread
 * that asks the service for keywords containing the same characters, and the Handler then swaps a
 * fresh adapter into the result list on the main thread. Empty or whitespace input skips the
 * request, hides the clear icon and shows an empty list. Search, OK and a result tap all hide the
 * soft keyboard and finish with a "keywordName" extra (OK with an empty string), which the keyword
 * screen forwards to its own caller. keywordList and error are shared between the worker threads
 * and the handler.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MKeyword;
import com.ixtalix.service.KeywordService;

import java.util.ArrayList;
import java.util.List;

public class ActFarmhouseKeywordSearch extends BaseActivity {
	private EditText keyword_edit;
	private Button btnSearch;
	private Button btnOk;
	private ListView search_keyword_list;
	private AdtFarmhouseKeywordList sameAdapter;
	private ImageView iv_clear;
	private List<MKeyword> keywordList;
	private KeywordService service = new KeywordService();
	private String error;
	
	/**
	 * Flags: 0 and 5 toast the error text, and 0 also closes the progress dialog; 3 hides the
	 * clear icon; 4 rebinds the list from keywordList.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				iv_clear.setVisibility(View.GONE);
				break;
			case 4:
				sameAdapter = new AdtFarmhouseKeywordList(ActFarmhouseKeywordSearch.this,
						keywordList);
				if (search_keyword_list == null) {
					search_keyword_list = (ListView) findViewById(R.id.search_keyword_list);
				}
				// bringToFront raises the result list above its sibling views so results are
				// visible over the rest of the layout.
				search_keyword_list.bringToFront();
				if (sameAdapter != null) {
					search_keyword_list.setAdapter(sameAdapter);
				}
				break;
			case 5:
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_farmhouse_keyword_search);
		super.onCreate(savedInstanceState);
		search_keyword_list = (ListView) this
				.findViewById(R.id.search_keyword_list);
		search_keyword_list.setOnItemClickListener(new SearchItemClickListener());
		keyword_edit = (EditText) this.findViewById(R.id.keyword_edit);
		keyword_edit.addTextChangedListener(new keywordEditChangedListener());
		search_keyword_list.setOnItemClickListener(new KeywordItemClickListener());
		iv_clear = (ImageView) this.findViewById(R.id.iv_clear);
		String keyword = getIntent().getStringExtra("keywordName");
		// The text watcher is already attached, so setting the passed keyword fires onTextChanged
		// and starts a search for it straight away.
		keyword_edit.setText(keyword);
		if (keyword != null) {
			keyword_edit.setSelection(keyword.length());
		}
		btnSearch = (Button) this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new BtnSearchClickListener());
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String keywordName = "";
				Intent intent = new Intent();
				intent.putExtra("keywordName", keywordName);
				setResult(RESULT_CANCELED, intent);
				dissSoftInput();
				finish();
			}
		});
		iv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword_edit.setText("");
			}
		});
	}
	// 隐藏键盘
	private void dissSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard through the input method service, used here so it is not left
		// open after finish.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	class BtnSearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String keywordName = keyword_edit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("keywordName", keywordName);
			setResult(RESULT_CANCELED, intent);
			dissSoftInput();
			finish();
		}
	}

	class KeywordItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView keyword_name = (TextView) view
					.findViewById(R.id.keyword_name);
			String keywordName = keyword_name.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("keywordName", keywordName);
			setResult(RESULT_CANCELED, intent);
			dissSoftInput();
			finish();
		}
	}
	// 实时监听keyword_edit中内容改变
	class keywordEditChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear icon is shown on every change, even when the box is emptied; in that case
			// the worker hides it again with flag 3.
			iv_clear.setVisibility(View.VISIBLE);
			// 检查网络
			NetworkHandle networkHandle = new NetworkHandle(getApplicationContext());
			// With no connection, a centred long toast is shown and no search thread starts.
			if (!networkHandle.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.tips_14, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				new Thread() {
					public void run() {
						// The text is read again when the thread runs rather than taken from s,
						// and each keystroke starts its own thread; typing "ab" starts two
						// searches.
						String inputStr = keyword_edit.getText().toString();
						// 若为空，清空结果并隐藏清除按钮；若有内容，搜索相同字的关键字
						if (inputStr != null && !inputStr.trim().equals("")) {
							try {
								// On an exception, flag 5 shows the message and the method
								// returns, so the list keeps its previous results.
								keywordList = service.getKeywordBySame(inputStr);
							} catch (Exception e) {
								if (e != null) {							
									error = e.getMessage();
									sendMsg(5);								
									return;
								}
							}
							sendMsg(4);
						} else {
							// Flag 3 then flag 4: the Handler processes them in order, hiding the
							// clear icon and then binding an empty list that clears older results.
							keywordList = new ArrayList<MKeyword>();
							sendMsg(3);
							sendMsg(4);
						}
					};
				}.start();
			}
		}
	}

	class SearchItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView view1 = (TextView) view
					.findViewById(R.id.keyword_name);
		}
	}

	/**
	 * Puts the flag in what and posts it to handler so results from worker threads reach the main
	 * thread.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
