/*
 * Shows a paged list of travel notes, either all notes or those for one chosen scenic spot. Each
 * load runs loadData on a new worker thread, which then posts a result code to the handler on the
 * UI thread. Code 0 means no result, 1 appends the next page, 2 means nothing was found, 3
 * replaces the list and 5 reports an exception. The loading flag is set before each thread starts
 * and cleared by the handler, which keeps loads from overlapping. A spot picker started for a
 * result switches the query and restarts at page one.
 */
package com.ixtalix.activity.note;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.hotel.ActHotelScenicSearch;
import com.ixtalix.model.MNote;
import com.ixtalix.service.NoteService;

import java.util.ArrayList;
import java.util.List;

public class ActClassicNotesList extends BaseActivity implements OnScrollListener {

	/**
	 * Set by loadData: true when the last page held 10 or more notes.
	 */
	private boolean hasMore = false;
	/**
	 * Incremented before each request, so the first request asks for page 1.
	 */
	private int pageNo = 0;
	private boolean loading = false;//是否正在加载
	/**
	 * Set by onScroll and compared with count to start an automatic load at the bottom of the
	 * list.
	 */
	private int lastItem;//最后一条
	/**
	 * Equals noteList.size(). Because the footer row follows the notes, lastItem reaches count
	 * only when the footer is visible: with 10 notes at positions 0 to 9, the footer is at 10.
	 */
	private int count;//总记录数
	ListView Note_List = null;
	AdtClassicNotesList noteAdapter = null;
	private List<MNote> noteList = new ArrayList<MNote>();
	private View loaddata;
	private Button btn_select = null;//选择景点
	/**
	 * Replaced by each load on the worker thread, then read by the handler when it adds notes.
	 */
	private List<MNote> lst = new ArrayList<MNote>();
	private String error;
	String scenicId = null;
	private ProgressBar progress;// 进度条
	private ProgressBar waitingPro;
	private Button moreBtn;
	/**
	 * -1 queries all notes with an empty name; 3 filters by scenicName.
	 */
	private int state = -1;//查询判断
	protected NoteService noteService = new NoteService(); 
	private String scenicName;
	private TextView classic_notes_title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_note_classic_list);
		Note_List = (ListView) findViewById(R.id.note_List);
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		moreBtn.setOnClickListener(new MyOnClickListener());
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		btn_select=(Button)findViewById(R.id.btnSelect);//选择景点
		btn_select.setOnClickListener(new btnselect());
		classic_notes_title = (TextView)findViewById(R.id.classic_notes_title);
		//绑定数据适配器
		 noteAdapter = new AdtClassicNotesList(ActClassicNotesList.this, noteList , Note_List);
		// 把“加载更多”按钮当做ListView的尾部，这样始终都在ListView的底部
		Note_List.addFooterView(loaddata);
		// 一开始隐藏“加载更多”按钮，只有获取到数据时才显示
		moreBtn.setVisibility(View.GONE);
		Note_List.setAdapter(noteAdapter);
		Note_List.setOnScrollListener(this);// 记得加上滚动列表的侦听器
		//为选项按钮添加点击事件
		Note_List.setOnItemClickListener(new MyOnItemClickListener());
		ImageView iv=(ImageView) findViewById(R.id.liebiao);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActFarmhouseStart.sm.showMenu();
			}
		});
		super.onCreate(savedInstanceState);
		progress = (ProgressBar) findViewById(R.id.progress);
		// 初始加载第一页数据
		loadFirstPageData();
	}

	/**
	 * The result code chosen here only replaces or clears the list; it never appends.
	 */
	private void loadFirstPageData() {
		loading = true;
		startProgress(progress);
		new Thread() {
			public void run() {
				try {
					lst = loadData();
				} catch (Exception e) {
					// On failure the error text goes out as code 5 and the thread returns, so only
					// one message is sent.
					if (e != null) {
						error = e.getMessage();
						sendMsg(5);
						return;
					}
				}
				if (lst == null) {
					sendMsg(0);
				} else if (lst.size() == 0) {
					sendMsg(2);
				} else {
					sendMsg(3);
				}
			}
		}.start();
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and can touch views;
	 * loading is cleared for every code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading = false;
			switch (msg.what) {
			// A null page clears the shown list and reports a failed connection.
			case 0:
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				if (noteList != null) {
					noteList.clear();
				}
				noteAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
				break;
			// Adds the new page after the notes already shown.
			case 1:
				// 加载更多
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				if (lst != null) {
					if(noteList != null)
						noteList.addAll(lst);
				}
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 第一次连接请求，没有返回数据
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				if (noteList != null) {
					noteList.clear();
				}
				count = 0;
				noteAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "没有查询到相关游记", Toast.LENGTH_SHORT).show();
				break;
			// A non-empty first page replaces whatever the list held before.
			case 3:
				// 第一次连接请求
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				if (noteList != null) {
					noteList.clear();
				}
				noteList.addAll(lst);
				count = noteList.size();
				noteAdapter.notifyDataSetChanged();
				break;
			// The list stays as it was; because loadData already rolled pageNo back, a retry asks
			// for the same page.
			case 5:
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class MyOnItemClickListener implements OnItemClickListener{

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The note id comes from a hidden text view in the row. The footer row has no such
			// view, so tapping it does nothing. Text that is not a number makes parseInt throw.
			TextView tv = (TextView) view.findViewById(R.id.NoteId);
			if (tv != null) {
				String idStr = tv.getText().toString();
				int noteId = Integer.parseInt(idStr);
				Intent intent = new Intent(ActClassicNotesList.this,ActNoteText.class);
				intent.putExtra("noteid", noteId);
				startActivity(intent);
			}	
		}
	}
	/**
	 * Ignored while a load runs; otherwise it swaps the button for the spinner and appends the
	 * next page with code 1.
	 */
	class MyOnClickListener implements OnClickListener {
		public void onClick(View v) {
			if (loading) {
				return;
			}
			loading = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
					sendMsg(1);
				}
			}.start();
		}
	}
	
	/**
	 * Clears the shared list, advances the page and queries according to state. If the request
	 * throws, pageNo is decremented before rethrowing, so the page number does not drift.
	 */
	private List<MNote> loadData() throws Exception {
		NoteService noteService= new NoteService();
		if (lst != null) {
			lst.clear();
		}
		pageNo++;
		try {
			switch (state) {
			case -1:
				lst = noteService.getNotesByScenicName("", pageNo);
				break;
			case 3:
				lst = noteService.getNotesByScenicName(scenicName, pageNo);
				break;
			}
		} catch (Exception e) {
			pageNo--;
			throw e;
		}
		if (lst == null) {
			return null;
		} else {
			// 不足一页时说明没有更多数据
			if (lst.size() < 10) {
				hasMore = false;
			} else {
				hasMore = true;
			}
		}
		return lst;
	}
	
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the picker returned a scenicName; a blank name goes back to all notes.
		if (data != null && data.getStringExtra("scenicName") != null) {
			scenicId = String.valueOf(data.getIntExtra("scenicId",-1));
			scenicName = data.getStringExtra("scenicName");
			if (scenicName.trim().equals("")) {
				state = -1;
				classic_notes_title.setText("精品游记");
			}else {
				classic_notes_title.setText(scenicName);
				state=3;
			}
			// Resetting to 0 makes loadData request page 1, and the result codes replace the list.
			pageNo = 0;
			loading = true;
			startProgress(progress);
			new Thread() {
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
					
					if (lst == null) {
						sendMsg(0);
					} else if (lst.size() == 0) {
						sendMsg(2);
					} else {
						sendMsg(3);
					}
				}
			}.start();
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1; // 最后一个可见项的位置
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时，加载可见区图片
		case OnScrollListener.SCROLL_STATE_IDLE: {
			int start = Note_List.getFirstVisiblePosition();
			int end = Note_List.getLastVisiblePosition();
			if (end >= noteAdapter.getCount())
				end = noteAdapter.getCount() - 1;
			noteAdapter.imageLoader.setLoadLimit(start, end);
			noteAdapter.imageLoader.unlock();
			break;
		}
		// Image loading is paused while the list moves and resumes for the visible range when it
		// stops.
		case SCROLL_STATE_FLING://当在滚动时不加载图片
			noteAdapter.imageLoader.lock();
			break;
		case SCROLL_STATE_TOUCH_SCROLL://当触摸滚动时不加载图片
			noteAdapter.imageLoader.lock();
			break;
		default:
			break;
		}
		
		// 当最后一条数据可见，判断此条是否是最后一条，并且不在滚动状态，并有更多数据
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE && hasMore && !loading) {
			loading = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
					sendMsg(1);
				}
			}.start();
		}
	}
	/**
	 * Opens the spot picker with request code 0, whose result arrives in onActivityResult. It is
	 * ignored while a load runs.
	 */
	class btnselect implements OnClickListener{

		public void onClick(View v) {
			if (loading) {
				return;
			}
			Intent intent = new Intent(ActClassicNotesList.this, ActHotelScenicSearch.class);
			startActivityForResult(intent, 0);	// 跳转到选择景点界面
		}
	
	}
}
