/*
 * Shows comments handed in through the Intent and pages in more from CommentService when the
 * footer button is tapped. Each tap increments page, swaps the button for a spinner and fetches
 * that page on a new thread. The thread stores lst, hasMore or error and posts a code to handler.
 * On the UI thread, code 1 appends lst to commentList. Codes 0 (null result) and 2 (exception)
 * show a toast and decrement page, so the next tap asks for the same page again.
 */
package com.ixtalix.activity.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MComment;
import com.ixtalix.service.CommentService;

import java.util.List;

public class ActCommentList extends BaseActivity {
	private ListView comment_list;
	private List<MComment> commentList;
	private List<MComment> lst;
	private AdtCommentList commentListAdapter;
	private int type;
	private int id;
	private Button moreBtn;
	private View loaddata;
	private ProgressBar waitingPro;
	/**
	 * Set false once a page shorter than ConstDefinition.limit arrives, after which the button
	 * stays hidden.
	 */
	private boolean hasMore = true;
	/**
	 * Number of the last loaded page; the list from the Intent counts as page 1, so the first tap
	 * requests page 2.
	 */
	int page = 1;
	private String error;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				if (hasMore == true) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				// Appends to the list handed to the adapter, then tells the adapter to refresh so
				// the new rows appear.
				commentList.addAll(lst);
				commentListAdapter.notifyDataSetChanged();
				break;
			case 0:
				if (hasMore == true) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "对不起，连接超时！",
						Toast.LENGTH_SHORT).show();
				// Undoes the tap's increment: a failed request for page 3 leaves page at 2, so a
				// retry asks for page 3 again.
				page--;
				break;
			case 2:
				if (hasMore == true) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				page--;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_common_comment_list);
		comment_list = (ListView) findViewById(R.id.comment_list);
		final Intent intent = getIntent();
		commentList = (List<MComment>) intent.getSerializableExtra("commentList");
		// type and id default to -1 when missing and are passed unchanged to findComments.
		type = intent.getIntExtra("type", -1);
		id = intent.getIntExtra("id", -1);
		commentListAdapter = new AdtCommentList(this, commentList);
		loaddata = getLayoutInflater()
				.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		// The footer is added before setAdapter, which older ListView versions require.
		comment_list.addFooterView(loaddata); // 设置列表底部视图
		// The button shows only when the first page is full. With a null list it stays
		// hidden, so the handler never adds to a null list.
		if (commentList == null || commentList.size() < ConstDefinition.limit) {
			moreBtn.setVisibility(View.GONE);
		} else {
			moreBtn.setVisibility(View.VISIBLE);
		}
		moreBtn.setOnClickListener(new LoadMoreListener());
		comment_list.setAdapter(commentListAdapter);

	}

	/**
	 * 加载更多
	 */
	class LoadMoreListener implements View.OnClickListener {

		public void onClick(final View v) {
			waitingPro.setVisibility(View.VISIBLE);
			// Hiding the button while loading stops a second tap from starting another request and
			// skipping a page.
			moreBtn.setVisibility(View.GONE);
			page++;
			new Thread() {
				public void run() {
					final CommentService service = new CommentService();
					try {
						lst = service.findComments(
								type, id, page);
						if (lst == null) {
							sendMsg(0);
						} else if (lst.size() < ConstDefinition.limit) {
							hasMore = false;
							sendMsg(1);
						} else {
							sendMsg(1);
						}

					} catch (Exception e) {
						if(e!=null) {
							error = e.getMessage();
							sendMsg(2);
						}
					}
				}
			}.start();
		}
	}

	private void sendMsg(final int flag) {
		final Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
