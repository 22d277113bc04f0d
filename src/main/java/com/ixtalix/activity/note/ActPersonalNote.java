/*
 * Shows the user's travel notes in two tabs: local drafts read from the SQLite table local_note,
 * and sent notes fetched page by page through NoteService. Worker threads fill the shared field
 * lst and the flag hasMore, then post a code from 1 to 6 to handler. The handler runs on the UI
 * thread, copies lst into noteList, which both adapters display, and toggles the list, the empty
 * view, the footer button and the progress bars. The field state selects which tab's behaviour
 * applies to loading, item clicks and long clicks.
 */
package com.ixtalix.activity.note;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MNote;
import com.ixtalix.service.NoteService;
import com.ixtalix.sqlite.NoteDbHelper;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人游记列表 主要包括游记的读取、编辑
 */
public class ActPersonalNote extends BaseActivity implements
		OnScrollListener {

	/**
	 * True when the last page from loadData held 10 or more notes; local loads always set it
	 * false.
	 */
	private boolean hasMore = false;
	/**
	 * Number of the last requested page; it is reset to 0 before a fresh load, and loadData
	 * increments it before fetching.
	 */
	private int pageNo = 0;

	ListView Note_List = null;
	/** 游记基础适配器 **/
	AdtClassicNotesList noteAdapter = null;
	
	private LinearLayout noDta;
	/** 游记列表 **/
	private List<MNote> noteList = new ArrayList<MNote>();

	private ImageButton show_choose = null;
	private ImageView back = null;
	/**
	 * Result of the most recent load; it is written by worker threads and read by handler.
	 */
	private List<MNote> lst = new ArrayList<MNote>();

	String scenicId = null;

	private Button sended_note;
	private ProgressBar progress;
	private Button local_note;
	private int state = 1;// 0是已发送的游记，1是本地游记
	/** 游记服务 **/
	protected NoteService noteService = new NoteService();
	
	AdtClassicMyNotesList localNoteAdapter;
	
	private Button moreBtn;
	private View loaddata;
	/**
	 * Position of the last visible row; when it equals count, the footer row at position
	 * noteList.size() is on screen.
	 */
	private int lastItem;
	private int count;
	private ProgressBar waitingPro;
	private String error;
	/**
	 * Set true by onCreate's initializer and the local tab button, so an empty local result shows
	 * the empty view (code 2) once; later empty reloads only stop the progress bar (code 5).
	 */
	private boolean isOnButton = true;
	/**
	 * Keeps a scroll-triggered page load from starting while another is running; cleared by
	 * handler codes 1 and 6.
	 */
	private boolean isLoadingMore = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//加载游记信息
			case 1:
				// Code 1 appends the page just fetched to the existing rows rather than replacing
				// them.
				isLoadingMore = false;
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				if (lst != null && noteList != null) {
					noteList.addAll(lst);
				}
				// count must follow noteList so the footer check in onScrollStateChanged keeps
				// matching the footer's position.
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				break;
			//提示没有游记
			case 2:
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				noteList.clear();
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				// The local adapter may not exist yet if the sent tab reports no notes first.
				if (localNoteAdapter == null) {
					localNoteAdapter = new AdtClassicMyNotesList(
							ActPersonalNote.this, noteList);
				}
				localNoteAdapter.notifyDataSetChanged();
				Note_List.setVisibility(View.GONE);
				noDta.setVisibility(View.VISIBLE);
				break;
			//显示游记信息
			case 3:
				endProgress(progress);
				Note_List.setVisibility(View.VISIBLE);
				noDta.setVisibility(View.GONE);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				noteList.clear();
				noteList.addAll(lst);
				count = noteList.size();
				// Rebinding is needed because the local tab may have left localNoteAdapter
				// attached to the list.
				Note_List.setAdapter(noteAdapter);
				break;
			//显示本地游记
			case 4:
				endProgress(progress);
				moreBtn.setVisibility(View.GONE);
				Note_List.setVisibility(View.VISIBLE);
				noDta.setVisibility(View.GONE);
				noteList.clear();
				noteList.addAll(lst);
				// A new local adapter is built over noteList each time local notes are shown,
				// replacing the sent-notes adapter.
				localNoteAdapter = new AdtClassicMyNotesList(
							ActPersonalNote.this, noteList);
				Note_List.setAdapter(localNoteAdapter);
				break;
			case 5:
				endProgress(progress);
				break;
			//请求出错
			case 6:
				isLoadingMore = false;
				moreBtn.setVisibility(View.GONE);
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/** 初始化，加载本地用户游记显示 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置activity的显示方式：竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to come before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_note);
		
		noDta=(LinearLayout) findViewById(R.id.noData);
		
		Note_List = (ListView) findViewById(R.id.note_List);

		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		//按钮监听
		moreBtn.setOnClickListener(new MyOnClickListener());
		
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		//写游记按钮
		show_choose = (ImageButton) findViewById(R.id.showChoose);
		show_choose.setOnClickListener(new BtnWrite());

		//游记分区显示
		sended_note = (Button) findViewById(R.id.sended_note);
		//已发送按钮的监听
		sended_note.setOnClickListener(new SendedNoteListener());
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		// 设置显示数据
		noteAdapter = new AdtClassicNotesList(this, noteList, Note_List);
		// The footer is added before setAdapter, which older Android versions require.
		Note_List.addFooterView(loaddata);
		// The more button stays hidden until a loaded page reports hasMore.
		moreBtn.setVisibility(View.GONE);
		Note_List.setAdapter(noteAdapter);
		Note_List.setOnScrollListener(this);

		//ListView监听
		Note_List.setOnItemClickListener(new MyOnItemClickListener());

		Note_List.setOnItemLongClickListener(new LongClickLisener());

		// 本地数据
		local_note = (Button) findViewById(R.id.local_note);
		//本地游记按钮
		local_note.setOnClickListener(new LocalNoteListener());

		progress = (ProgressBar) findViewById(R.id.progress);
		//本地游记
		loadLocalNote();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the local tab is showing, returning from the write screen reloads the drafts so a
		// newly saved note appears.
		if (state == 1) {
			pageNo=0;
			loadLocalNote();
		}
	}

	public boolean checkIsLogin() {
		UserHelper uh = new UserHelper(getApplicationContext());
		// Login is needed only when there is neither a static user id nor a stored latest user; in
		// that case the login screen opens and false tells the caller to skip loading.
		if (ConstDefinition.userid == null && uh.queryLastedUser() == false) {
			// 没有用户登陆
			Intent it = new Intent(ActPersonalNote.this,
					ActPersonalLogin.class);
			it.setFlags(10);
			startActivity(it);
			return false;
		} else {
			//有用户登陆
			return true;
		}

	}

	/** 加载本地保存的游记 */
	public void loadLocalNote() {
		//进度条
		startProgress(progress);
		//游记信息
		if(lst==null){
			lst = new ArrayList<MNote>();
		}
		
		
		// The list is cleared on the UI thread before the worker starts; the worker then replaces
		// lst with its own list.
		lst.clear();
		new Thread() {
			@Override
			public void run() {
				int noteid;
				String title, notepic;
				final String table_name = "local_note";// 本地游记表的名字
				MNote note;
				Cursor c;
				List<MNote> found = new ArrayList<MNote>();
				NoteDbHelper ndh = new NoteDbHelper(
						ActPersonalNote.this);
				//查询游记（表名，降序）返回 Cursor
				c = ndh.queryOrderByNoteId(table_name, "_id"+" desc");
				// The inner loop reads every row and leaves the cursor on the last one, so the
				// outer loop's body runs once when rows exist and not at all on an empty table.
				while (c.moveToNext()) {
					for (int i = 0; i < c.getCount(); i++) {
						note = new MNote();
						//将指定位置移动到Cursor。
						c.moveToPosition(i);
						//返回指定列的整数
						noteid = c.getInt(0);
						//返回指定列的串
						title = c.getString(2);
						notepic = c.getString(6);
						note.setNoteId(noteid);
						note.setTitle(title);
						note.setPicPath(notepic);
						found.add(note);
					}
				}
				c.close();
				lst = found;
				if (lst == null || lst.size() == 0) {
					hasMore = false;
					if(isOnButton){
						isOnButton=false;
						sendMsg(2);
					}else{
						sendMsg(5);
					}
				} else {
					// All local notes are read at once, so there is no further page.
					hasMore = false;
					sendMsg(4);
				}
			}
		}.start();
	}

	
	/**
	 *  加载数据
	 * @return lst
	 * @throws Exception
	 */
	private List<MNote> loadData() throws Exception {
		NoteService ls = new NoteService();
		// Pre-increment: after a reset to 0, the first request asks for page 1; on failure the
		// catch restores the old number so a retry asks for the same page.
		pageNo++;
		switch (state) {
		case 0:
			try {
				lst = ls.getNotesByState(ConstDefinition.userid, 1, pageNo);
			} catch (Exception e) {
				pageNo--;
				throw e;
			}
			break;
		// In the local state nothing is fetched, and lst is returned as it already is.
		case 1:
			break;
			
		}
		// Pages are taken as 10 notes; for example, 7 results end paging, while exactly 10 allow
		// another request, which may come back empty.
		if (lst.size() < 10) {
			hasMore = false;
		} else {
			hasMore = true;
		}
		return lst;
	}

	/**
	 *  消息处理
	 * @param flag
	 */
	private void sendMsg(int flag) {
		// Posting to handler moves the UI updates from the worker thread onto the main thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with 10 notes, a firstVisibleItem of 3 and 8 visible rows, lastItem is 10,
		// the footer.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Once scrolling stops, image loading is limited to the visible rows and resumed.
			int start = Note_List.getFirstVisiblePosition();
			int end = Note_List.getLastVisiblePosition();
			// The last visible position can be the footer, which equals the adapter count; for
			// example, with 10 notes, position 10 is clamped to 9.
			if (end >= noteAdapter.getCount()) {
				end = (noteAdapter.getCount() - 1);
			}
			noteAdapter.imageLoader.setLoadLimit(start, end);
			noteAdapter.imageLoader.unlock();
			break;
		// 滚动时
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Image loading pauses while the user drags or flings.
			noteAdapter.imageLoader.lock();
			break;
		// 惯性滑动时
		case OnScrollListener.SCROLL_STATE_FLING:
			noteAdapter.imageLoader.lock();
			break;
		}
		// Another page loads only after scrolling stops with the footer visible.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (hasMore && !isLoadingMore) {
				isLoadingMore = true;
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				new Thread() {
					@Override
					public void run() {
						try {
							lst = loadData();
						} catch (Exception e) {
							error = "服务器请求异常";
							sendMsg(6);
							return;
						}
						sendMsg(1);
					}
				}.start();
			}
		}
	}

	/**
	 *  写游记按钮监听
	 */
	class BtnWrite implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent it = new Intent(ActPersonalNote.this,
					ActWriteNote.class);
			startActivityForResult(it, 0);
		}

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Marking a load in progress stops the scroll trigger from starting a parallel request
			// for the next page.
			isLoadingMore = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						error = "服务器请求异常";
						sendMsg(6);
						return;
					}
					sendMsg(1);
				}
			}.start();

		}
	}

	/**
	 *  ListView监听
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//本地游记
			if (state == 1) {
				//编辑本地游记
				TextView tv_noteid = (TextView) view
						.findViewById(R.id.MyNoteId);
				// The note id is read from a text view in the row layout; Integer.parseInt throws
				// if its text is not a number.
				String idStr = tv_noteid.getText().toString();
				int noteId = Integer.parseInt(idStr);
				Intent it = new Intent(ActPersonalNote.this,
						ActEditNote.class);
				//存放游记id
				it.putExtra("noteid", noteId);
				startActivity(it);
			} else {
				//已发送游记
				TextView tv = (TextView) view.findViewById(R.id.NoteId);
				// Rows without a NoteId view are ignored.
				if (tv != null) {
					String idStr = tv.getText().toString();
					int noteId = Integer.parseInt(idStr);
					Intent it = new Intent(ActPersonalNote.this,
							ActNoteText.class);
					it.putExtra("noteid", noteId);
					startActivity(it);
				}
			}
		}
	}

	/**
	 *  本地游记点击监听
	 */
	class LocalNoteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 把界面设为本地数据,显示本地游记界面
			sended_note.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_right));
			local_note.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_left_p));
			sended_note.setTextColor(getResources().getColor(
					R.color.listEndColor));
			local_note.setTextColor(getResources().getColor(R.color.white));
			// Switching to the local tab resets paging and re-arms the one-time empty view before
			// reloading.
			pageNo=0;
			state=1;
			isOnButton=true;
			loadLocalNote();
		}
	}

	/**
	 *  已发送游记点击监听
	 */
	class SendedNoteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The sent tab opens only for a logged-in user; otherwise checkIsLogin has already
			// started the login screen.
			if (checkIsLogin()) {
				//显示已发送游记界面
				sended_note.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.corner_right_p));
				local_note.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.corner_left));
				sended_note.setTextColor(getResources().getColor(R.color.white));
				local_note.setTextColor(getResources().getColor(
						R.color.listEndColor));
				// Paging restarts, so loadData fetches page 1 in the sent state.
				pageNo = 0;
				state = 0;
				startProgress(progress);
				new Thread() {
					@Override
					public void run() {
						try {
							if(lst==null){
								lst = new ArrayList<MNote>();
							}
							lst = loadData();
						} catch (Exception e) {
							error = "服务器请求异常";
							sendMsg(6);
							return;
						}
						// An empty first page shows the empty view (code 2); otherwise code 3
						// replaces the rows and binds the sent adapter.
						if (lst == null || lst.size() == 0) {
							sendMsg(2);
						} else {
							sendMsg(3);
						}

					}

				}.start();
			}
		}
	}

	class back implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}

	}
	
	class LongClickLisener implements AdapterView.OnItemLongClickListener{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position,
				long id) {
			// Only local drafts can be deleted; returning true consumes the long press in both
			// tabs so no item click follows.
			if(state==1){
				AlertDialog.Builder builder=new AlertDialog.Builder(ActPersonalNote.this);
				final String[]	items={"删除"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(items[which].equals("删除")){
							//数据库操作
							TextView tv_noteid = (TextView) view
									.findViewById(R.id.MyNoteId);
							String idStr = tv_noteid.getText().toString();
							NoteDbHelper tempdb=new NoteDbHelper(ActPersonalNote.this);
							// The row is deleted by its id string, and the list is then reloaded
							// from the table.
							tempdb.delete("local_note", idStr);
							loadLocalNote();
						}
						
					}
				});
				AlertDialog ad=builder.create();
				ad.show();
			}
			return true;		
		}	
	}
}
