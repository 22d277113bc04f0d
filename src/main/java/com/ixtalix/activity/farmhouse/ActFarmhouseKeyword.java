/*
 * Shows a keyword picker. On creation a background thread fetches hot keywords and keyword types,
 * and a main-thread Handler binds them to a grid and a list once the message arrives. A hot
 * keyword tap, the search button, or a keyword coming back from the type-list or search screens
 * all end this screen with a "keywordName" extra for the caller; the OK button returns an empty
 * name. Tapping a type fetches that type's first page of keywords on another thread and then opens
 * the list screen with them. Worker threads and the handler share mk, list, error and typeName,
 * and each worker sets those fields before calling sendMsg.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.model.MKeyword;
import com.ixtalix.model.MKeywordAndType;
import com.ixtalix.model.MKeywordType;
import com.ixtalix.service.KeywordService;

import java.io.Serializable;
import java.util.List;

public class ActFarmhouseKeyword extends BaseActivity {
	private GridView hot_keyword;
	private ListView keyword_type_list;
	private EditText keyword_edit;
	private ImageView back;
	private Button btnSearch;
	private Button btnOk;
	private KeywordService service = new KeywordService();
	private List<MKeywordType> typeList;
	private MKeywordAndType mk;
	private AdtFarmhouseKeywordType typeAdapter;
	private AdtFarmhouseKeyword adapter = null;
	private List<MKeyword> list = null;
	private String error;
	private int page;
	private String typeName;
	/**
	 * Runs on the main thread and dispatches on the flag sent by sendMsg: 0 means a null response,
	 * 1 means mk is loaded, 3 means list holds one type's keywords, and 4 means error holds an
	 * exception message.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(), "对不起，连接超时", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The startup thread sets mk just before sendMsg(1), so mk is non-null here.
				typeList = mk.getListKeywordType();
				typeAdapter = new AdtFarmhouseKeywordType(ActFarmhouseKeyword.this, typeList);
				if (keyword_type_list == null) {
					keyword_type_list = (ListView) findViewById(R.id.keyword_type_list);
				}
				if (typeAdapter != null) {
					keyword_type_list.setAdapter(typeAdapter);
				}
				
				list = mk.getListKeyword();
				adapter = new AdtFarmhouseKeyword(ActFarmhouseKeyword.this,
						list);
				if (hot_keyword == null) {
					hot_keyword = (GridView) findViewById(R.id.hot_keyword);
				}
				if (adapter != null) {
					hot_keyword.setAdapter(adapter);
				}
				break;
			case 3:
				Intent intent = new Intent(ActFarmhouseKeyword.this,
						ActFarmhouseKeywordList.class);
				// The list goes as a Serializable extra and the list screen casts it back to
				// List<MKeyword>. Request code 0 lets onActivityResult forward the keyword picked
				// there.
				intent.putExtra("keywordList", (Serializable) list);
				intent.putExtra("typeName", typeName);
				startActivityForResult(intent, 0);
				break;
			case 4:
				closeProcessDialog1();
				Toast.makeText(ActFarmhouseKeyword.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_farmhouse_keyword);
		super.onCreate(savedInstanceState);
		hot_keyword = (GridView) this.findViewById(R.id.hot_keyword);
		keyword_type_list = (ListView) this.findViewById(R.id.keyword_type_list);
		keyword_type_list.setOnItemClickListener(new KeywordTypeListListener());
		hot_keyword.setOnItemClickListener(new HotKeywordListener());
		keyword_edit = (EditText) this.findViewById(R.id.keyword_edit);
		keyword_edit.setOnClickListener(new EditClickListner());
		back = (ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		btnSearch = (Button) this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new BtnSearchClickListener());
		// Pre-fills the edit box with the caller's keyword and puts the cursor at its end; the
		// null check avoids calling length() when no extra was passed.
		String keyword = getIntent().getStringExtra("keywordName");
		keyword_edit.setText(keyword);
		if (keyword != null) {
			keyword_edit.setSelection(keyword.length()); 
		}
		btnOk = (Button) this.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK returns an empty keyword name, which the caller receives the same way as a
				// chosen one.
				String keywordName = "";
				Intent intent = new Intent();
				intent.putExtra("keywordName", keywordName);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		// 启动搜索所有分类
		new Thread() {
			public void run() {
				try {
					// Runs the network call off the main thread. A null result is reported with
					// flag 0 as a timeout, and an exception is reported with flag 4 and its
					// message.
					mk = service.getHotKeyword();
					if (mk == null) {
						sendMsg(0);
					} else {
						sendMsg(1);
					}
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(4);
				}
			}
		}.start();
	}

	/**
	 * The search and type-list screens are both started with code 0 and return a data Intent when
	 * a keyword is chosen; that name is passed straight on to this screen's caller. Backing out
	 * without data leaves this screen open.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String keywordName = data.getStringExtra("keywordName");
			Intent intent = new Intent();
			intent.putExtra("keywordName", keywordName);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	class BtnSearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String keywordName = keyword_edit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("keywordName", keywordName);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	class EditClickListner implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActFarmhouseKeyword.this,
					ActFarmhouseKeywordSearch.class);
			intent.putExtra("keywordName", keyword_edit.getText().toString());
			startActivityForResult(intent, 0);
		}
	}

	class HotKeywordListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The keyword is read from the tapped cell's keyword_name view rather than looked up
			// in list by position.
			TextView keyword_name = (TextView) view
					.findViewById(R.id.keyword_name);
			String keywordName = keyword_name.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("keywordName", keywordName);
			setResult(RESULT_CANCELED, intent);
			finish();
		}

	}
	// 关键字分类list点击监听
	class KeywordTypeListListener implements OnItemClickListener {

				
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows without a type_name view are ignored. type_id holds the numeric id as text, and
			// non-numeric text would make Integer.valueOf throw NumberFormatException.
			TextView type_name = (TextView) view.findViewById(R.id.type_name);
			if (type_name != null) {
				TextView type_id = (TextView) view.findViewById(R.id.type_id); 
				final int typeId = Integer.valueOf(type_id.getText().toString());
				typeName = type_name.getText().toString();//关键字类型名称
				// Only page 1 with 20 items is requested; page is a field that the worker thread
				// reads.
				page = 1;
				showProcessDialog(ActFarmhouseKeyword.this);
				new Thread() {
					public void run() {
						try {
							list = service.getKeywordByType(typeId, page, 20);
							if (list == null) {
								sendMsg(0);
							} else {
								
								sendMsg(3);
							}
						} catch (Exception e) {
							if (e != null) {
								error = e.getMessage();
								sendMsg(4);
							}
						}
					}
				}.start();
			}
		}

	}

	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Puts the flag in what and posts the message to handler, so worker threads hand results to
	 * the main thread.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
