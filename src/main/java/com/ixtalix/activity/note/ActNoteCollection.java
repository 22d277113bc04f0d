/*
 * Shows the user's collected notes in a pull-to-refresh list and loads them a page at a time from
 * NoteService. Each load runs loadData on a new worker thread, which stores its page in lst and
 * posts a code to handler. The handler then updates noteList, the footers and the refresh state on
 * the UI thread. First-page loads (on start, on pull and from the refresh button) reset pageNo and
 * replace the list, while the more button and reaching the bottom append the next page. The fields
 * isfirst, hasMore and count, and the visibility of waitingPro, are shared by these paths and
 * decide which UI steps each message takes.
 */
package com.ixtalix.activity.note;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MNote;
import com.ixtalix.service.NoteService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏笔记
 * 
 */
public class ActNoteCollection extends BaseActivity {
	/**
	 * True when no pull-to-refresh is pending. loadFirstPageData sets it false, and message codes
	 * 1, 3 and 4 call onRefreshComplete and set it back to true. When it is true at the start of
	 * loadFirstPageData, the center progress bar is shown.
	 */
	private boolean isfirst = false;// 是否是第一次进入
	/**
	 * Set by loadData: true only when the last page returned at least ConstDefinition.limit notes,
	 * so another page may exist.
	 */
	private boolean hasMore = false;
	/**
	 * Last page requested. loadData increments it before each request and loadFirstPageData resets
	 * it to 0, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	private Button moreBtn;
	/**
	 * Its visibility also serves as the in-progress flag that stops a second page load from
	 * starting.
	 */
	private ProgressBar waitingPro;// 句子等待加载时的进度条
	private View loaddata; // 最后一个Item
	private ImageView back;// 返回按钮
	private Button refresh;
	private RTPullListView Note_List = null;// 笔记的listview
	private AdtClassicNotesList noteAdapter = null;// 笔记内容adapter
	private List<MNote> noteList = new ArrayList<MNote>();
	/**
	 * Holds the page most recently returned by loadData; worker threads write it and handler reads
	 * it after the message arrives.
	 */
	private List<MNote> lst = new ArrayList<MNote>();
	/**
	 * Number of notes in noteList as last set by handler; the scroll listener compares the last
	 * visible position with count + 1.
	 */
	private int count;
	private LinearLayout noDta;
	private ProgressBar progress;
	protected NoteService noteService = new NoteService();
	private String error;// 服务器返回的错误
	/**
	 * Position of the last visible row, updated on every scroll.
	 */
	private int lastItem;
	private ImageView nodataImage;
	private TextView nodataText;
	private View noDataProcessing;
	/**
	 * True while the no-data footer is detached from the list: code 3 removes it once and code 8
	 * adds it back.
	 */
	private boolean isFirstNodata = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_note_collection);
		progress = (ProgressBar) findViewById(R.id.progress);
		noDta = (LinearLayout) findViewById(R.id.noData);
		Note_List = (RTPullListView) this.findViewById(R.id.note_List);
		loaddata = this.getLayoutInflater().inflate(R.layout.btn_load_data,
				null);
		moreBtn = (Button) this.loaddata.findViewById(R.id.btn_load);
		moreBtn.setOnClickListener(new MyOnClickListener());
		waitingPro = (ProgressBar) this.loaddata.findViewById(R.id.pro_Waiting);
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(new RefreshClickListener());
		isfirst = true;
		back = (ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		noDataProcessing= getLayoutInflater().inflate(R.layout.no_data_processing, null);
		// Replaces the noDta found in the content layout above, so the empty-state panel used
		// later is the one inside the footer view.
		noDta = (LinearLayout) noDataProcessing.findViewById(R.id.noData);
		nodataImage =(ImageView) noDataProcessing.findViewById(R.id.nodataimage);
		nodataText = (TextView) noDataProcessing.findViewById(R.id.tv);
		noteAdapter = new AdtClassicNotesList(ActNoteCollection.this, noteList,
				Note_List);
		// loaddata is added first, so the more button sits above the no-data panel; the panel is
		// added as a non-selectable footer.
		Note_List.addFooterView(loaddata);
		Note_List.addFooterView(noDataProcessing, null, false);
		// Stays hidden until a load finishes with hasMore true.
		moreBtn.setVisibility(View.GONE);
		Note_List.setAdapter(noteAdapter);
		Note_List.setOnItemClickListener(new MyOnItemClickListener());
		super.onCreate(savedInstanceState);
		// isfirst is true here, so this first load shows the center progress bar.
		loadFirstPageData();
		// 设置监听滑动事件
		Note_List.setListener(new RTPullListView.backOnScrollListener() {
			@Override
			public void getonScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// While the list moves, image loading is paused and the refresh button is
				// disabled; both are restored when scrolling stops.
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					noteAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当不滚动时，只加载可见范围内的图片
					int start = Note_List.getFirstVisiblePosition();
					int end = Note_List.getLastVisiblePosition();
					// end is clamped to noteAdapter.getCount() - 1; e.g. if getCount is 10 and
					// position 11 is visible, end becomes 9.
					if (end >= noteAdapter.getCount())
						end = noteAdapter.getCount() - 1;
					noteAdapter.imageLoader.setLoadLimit(start, end);
					noteAdapter.imageLoader.unlock();
					refresh.setClickable(true);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					noteAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				}

				// 滚动到底部时加载下一页
				if (lastItem == count + 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& hasMore && waitingPro.getVisibility() != View.VISIBLE) {
					// Finishes a pull-to-refresh that is still pending before the page load
					// starts.
					if (!isfirst) {
						Note_List.onRefreshComplete();
						Note_List.setSelectionfoot();
					}
					isfirst = true;
					waitingPro.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
					new Thread() {
						public void run() {
							try {
								// A successful load appends through code 1; a failure posts code 4
								// with the exception message instead.
								lst = loadData();
							} catch (Exception e) {
								if (e != null) {
									error = e.getMessage();
									sendMsg(4);
									return;
								}
							}
							sendMsg(1);

						}
					}.start();
				}

			}

			@Override
			public void getOnScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// e.g. first visible 5 with 7 rows on screen gives lastItem 11.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// 监听刷新数据
		Note_List.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				// Waits 500 ms off the UI thread, then reloads the first page on the UI thread
				// with isfirst false, so the center progress bar is not shown and the handler
				// finishes the pull.
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						isfirst = false;
						loadFirstPageData();
					}
				}.execute();
			}
		});
	}

	/**
	 * Runs on the thread that created the activity, so all view changes from worker results happen
	 * here. Codes: 1 appends a page, 2 handles a null first page, 3 shows a first page, 4 reports
	 * an error, 8 handles no collected notes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				endProgress(progress);
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				else
					moreBtn.setVisibility(View.GONE);
				waitingPro.setVisibility(View.GONE);
				// Appends the next page; count follows the size of noteList, so the scroll trigger
				// moves to the new end.
				if(lst!=null&&noteList!=null){
					noteList.addAll(lst);
				}	
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				if (!isfirst) {
					Note_List.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 2:

				endProgress(progress);
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				else
					moreBtn.setVisibility(View.GONE);
				waitingPro.setVisibility(View.GONE);
				// A null first page empties the list and shows the empty panel.
				noteList.clear();
				count = 0;
				noteAdapter.notifyDataSetChanged();
				noDta.setVisibility(View.VISIBLE);
				break;
			case 3:
				// The no-data footer is removed the first time notes arrive, and isFirstNodata
				// records this so the footer is not removed twice.
				if (!isFirstNodata){
					Note_List.removeFooterView(noDataProcessing);
					isFirstNodata =true;
				}
				endProgress(progress);
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				else
					moreBtn.setVisibility(View.GONE);
				// Replaces the list with the first page, unlike code 1, which appends.
				noteList.clear();
				noteList.addAll(lst);
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				if (!isfirst) {
					Note_List.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 4:
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				// error holds the message of the exception caught on the worker thread.
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				if (!isfirst) {
					Note_List.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 8 :													//没有收藏的笔记
				endProgress(progress);
				// Puts the no-data footer back if code 3 removed it.
				if (isFirstNodata) {
					Note_List.addFooterView(noDataProcessing, null, false);
					isFirstNodata = false;
				}
				if (!isfirst)
					Note_List.onRefreshComplete();
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				else
					moreBtn.setVisibility(View.GONE);
				waitingPro.setVisibility(View.GONE);
				count = 0;
				noteList.clear();
				noteList.addAll(lst);
				noteAdapter.notifyDataSetChanged();
				noDta.setVisibility(View.VISIBLE);
				nodataImage.setImageDrawable(getResources().getDrawable(R.drawable.nocollectiom));
				nodataText.setText("尚未添加收藏哦~");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * loadFirstPage
	 * 
	 */
	private void loadFirstPageData() {
		// Shows the center progress bar only when isfirst is true; pull-to-refresh calls arrive
		// with isfirst false and do not show it.
		if (isfirst) {
			startProgress(progress); // 打开进度条
		}
		isfirst = false;
		noDta.setVisibility(View.GONE);
		pageNo = 0;
		new Thread() {
			public void run() {
				try {
					lst = loadData();
				} catch (Exception e) {
					if (e != null) {
						error = e.getMessage();
						sendMsg(4);
						return;
					}
				}
				// The result picks the message: null goes to 2, empty to 8, otherwise 3.
				// Exceptions have already posted 4 and returned.
				if (lst == null) {
					sendMsg(2);
				} else if (lst.size() == 0) {				//没有笔记
					sendMsg(8);
				} else {
					sendMsg(3);
				}
			}
		}.start();
	}

	class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Ignores taps while a page is loading.
			if (waitingPro.getVisibility() == View.VISIBLE)
				return;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(4);
							return;
						}
					}
					sendMsg(1);
				}
			}.start();

		}
	}

	/**
	 * 加载数据
	 * 
	 * @throws Exception
	 */
	private List<MNote> loadData() throws Exception {
		// 获取收藏的笔记
		NoteService noteService = new NoteService();
		// Empties the previous page before the request.
		if (lst != null)
			lst.clear();
		pageNo++;
		// With no user id cached, asks UserHelper for the last user before the request.
		if (ConstDefinition.userid == null){
			UserHelper userHelper = new UserHelper(getApplicationContext());
			userHelper.queryLastedUser();
		}
		try {
			// Passes 1 as the collection state together with the user id and the page number.
			lst = noteService.getNotesByCollectionState(ConstDefinition.userid, 1,
					pageNo);
		} catch (Exception e) {
			// Undoes the increment, so a retry asks for the same page.
			pageNo--;
			throw e;
		}
		// e.g. with limit 10, a page of 10 notes sets hasMore true and a page of 7 sets it false.
		if (lst.size() < ConstDefinition.limit) {
			hasMore = false;
		} else {
			hasMore = true;
		}
		return lst;
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		// Posts to handler, so worker threads never touch views directly.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	// 刷新
	class RefreshClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finishes any pending pull-to-refresh, then sets isfirst so the reload shows the
			// center progress bar.
			if (!isfirst) {
				Note_List.onRefreshComplete();
				Note_List.setSelectionfoot();
			}
			isfirst = true;
			loadFirstPageData();
		}
	}

	// 每一个笔记条目的点击事件
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the note id from the row's NoteId view; rows without that view do nothing. The
			// text must be a decimal integer, or parseInt throws.
			TextView tv = (TextView) view.findViewById(R.id.NoteId);
			if (tv != null) {
				String idStr = tv.getText().toString();
				int noteId = Integer.parseInt(idStr);
				Intent it = new Intent(ActNoteCollection.this,
						ActNoteText.class);
				// 加入获取要展现的笔记的条目Id
				it.putExtra("noteid", noteId);
				startActivity(it);
			}
		}

	}

	class back implements View.OnClickListener {
		public void onClick(View v) {
			ActNoteCollection.this.finish();
		}
	}
}
