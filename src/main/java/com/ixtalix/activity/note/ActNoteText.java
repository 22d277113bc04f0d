/*
 * Shows one note, fetched by the id in the launching intent, as HTML in a WebView, and lets the
 * user like, unlike, collect, uncollect or delete it. Each server call runs on a new background
 * thread. That thread stores its result in shared fields (Note, isLike, isCollect, LikeState,
 * CollectState, status, error) and then posts an integer code through sendMsg. The handler runs on
 * the main thread, reads those fields and switches which views are visible. Loading goes in this
 * order: progress dialog, fetch, code 0 or 1, then one like code (2 or 3) and one collect code (5
 * or 6).
 */
package com.ixtalix.activity.note;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DensityUtil;
import com.ixtalix.model.MNote;
import com.ixtalix.service.NoteService;

import org.json.JSONObject;

/**
 * 笔记正文页
 */
public class ActNoteText extends BaseActivity {
	/**
	 * Assigned on the load thread before code 0 is posted, so case 0 reads it only after a
	 * successful fetch.
	 */
	MNote Note;
	NoteService noteService = new NoteService();
	/**
	 * Stays -1 when the intent carries no "noteid" extra; that value is still passed to every
	 * service call.
	 */
	Integer Note_id;

	/** 标题、返回键 */
	private TextView NoteTitle;
	private ImageView back;
	/** 内容视图 */
	private WebView webView;
	/**
	 * Device id sent with the fetch and like requests; the collect requests send
	 * ConstDefinition.userid instead.
	 */
	private String IMEI;
	private ImageView btnLikeView;
	private ImageView btnCollectionView;
	private ImageView btnCancelLikeView;
	private ImageView btnCancelCollectionView;
	/** 编辑/删除 */
	private ImageButton btnMoreButton;
	/** 点赞/取消点赞 */
	private String LikeState = null;
	/**
	 * Raw "good" value from the fetch response; only the exact string "Y" counts as liked, and
	 * null (flag missing) shows the like icon.
	 */
	private String isLike;
	/** 收藏/取消收藏 */
	private boolean CollectState;

	/**
	 * One builder is reused for every "more" click; each click sets its items again before
	 * creating a new dialog.
	 */
	AlertDialog.Builder builder;// 编辑/删除对话框
	private String isCollect;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, otherwise Android throws.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_note_text);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pixel width of the screen. If px2dip turns it into 360, images are sized to 360 * 0.7 =
		// 252 px in the page.
		int wight = wm.getDefaultDisplay().getWidth();
		// 动态确定webview中图片的宽度
		screnWigth = (int) (DensityUtil.px2dip(this, wight) * 0.7);
		// 初始化变量
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		NoteTitle = (TextView) findViewById(R.id.notetext);
		builder = new AlertDialog.Builder(this);
		/** 正文显示器 */
		webView = (WebView) findViewById(R.id.wv);
		// JavaScript must be on for the "notetext" interface added below to be callable from the
		// page.
		webView.getSettings().setJavaScriptEnabled(true);
		/** 自适应视图 */
		WebSettings ws = webView.getSettings();
		// 设置缩放
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setUseWideViewPort(true);
		ws.setDisplayZoomControls(false);
		ws.setAllowFileAccess(true);
		// This later call wins over the earlier false. Pinch zoom is on, and
		// setDisplayZoomControls(false) hides the on-screen buttons.
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		// 设置JS
		webView.addJavascriptInterface(this, "notetext");
		// 设置Web视图
		webView.setWebViewClient(new HelloWebViewClient());

		btnLikeView = (ImageView) findViewById(R.id.btnLike);
		btnCollectionView = (ImageView) findViewById(R.id.btnnoteCollection);
		btnCancelLikeView = (ImageView) findViewById(R.id.btncancelLike);
		btnCancelCollectionView = (ImageView) findViewById(R.id.btnCancelNoteCollection);
		btnMoreButton = (ImageButton) findViewById(R.id.note_edit);

		btnLikeView.setOnClickListener(new btnLike());
		btnCollectionView.setOnClickListener(new btnCollection());
		btnCancelLikeView.setOnClickListener(new btnCancelLike());
		btnCancelCollectionView.setOnClickListener(new btnCancelCollection());
		btnMoreButton.setOnClickListener(new btnMore());
		// Read before loadDataThread, whose thread reads Note_id.
		Note_id = getIntent().getIntExtra("noteid", -1);
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = tm.getDeviceId();// 获取手机唯一标识
		// Started last because the handler cases it triggers touch every view bound above.
		loadDataThread();
	}

	/**
	 * 正文加载方法
	 * 
	 * @param note_id
	 */
	private MNote loadData(int note_id) {
		JSONObject jo;
		JSONObject notejo;
		MNote note = null;
		try {
			jo = noteService.getNoteById(note_id, IMEI);
			// Any exception here or in the MNote constructor happens before note is assigned, so
			// the outer catch always returns null and the load fails with code 1.
			notejo = jo.getJSONObject("result");
			if (notejo == null)
				return null;
			note = new MNote(notejo);
			try {
				// A missing "good" or "collection" key is swallowed and the note is still
				// returned, with the flag left as it was.
				isLike = jo.getString("good");
				isCollect = jo.getString("collection");
			} catch (Exception e) {
			}
		} catch (Exception e) {
			return note;
		}
		return note;
	}

	/**
	 * 加载数据
	 */
	private void loadDataThread() {
		// Closed by handler case 0 or case 1, whichever the load thread posts.
		showUnClickableProcessDialog(this);
		new Thread() {
			public void run() {
				MNote NoteObj = loadData(Note_id);
				if (NoteObj == null) {
					sendMsg(1);
					return;
				}
				Note = NoteObj;
				// Handler messages are processed in posting order, so the body is shown before the
				// like and collect icons are set.
				sendMsg(0);// 显示笔记正文
				if ("Y".equals(isLike)) {
					sendMsg(3);// 已点赞，显示取消点赞图标
				} else {
					sendMsg(2);// 未点赞，显示点赞图标
				}
				if ("Y".equals(isCollect)) {
					sendMsg(5);// 已收藏，显示取消收藏图标
				} else {
					sendMsg(6);// 未收藏，显示收藏图标

				}
			}
		}.start();
	}

	private String error;

	/**
	 * Handler用来确保UI组件原线程执行机制
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// UI控件初始化显示
			case 0:
				// Code 0 closes the dialog even when content is null, which leaves the WebView
				// blank.
				closeProcessDialog1();
				// 文章标题显示
				if (NoteTitle != null && Note != null) {
					NoteTitle.setText(Note.getTitle());
				}
				// 隐藏编辑按钮
				btnMoreButton.setVisibility(View.GONE);
				content = Note.getContent();
				if (content != null) {
					// The lazy .*? stops at the first closing quote, so <img width='600' becomes
					// <img width='252px'. Only single-quoted attributes match.
					content = content.replaceAll("<img width='.*?'", "<img width='" + screnWigth + "px'");
					// A src starting with '##' gets ConstDefinition.HTTPURL as its prefix, so
					// images load from absolute URLs despite the about:blank base.
					content = content.replaceAll("src='##", "src='" + ConstDefinition.HTTPURL);
					String html = "<html><head>"
									+ ""
									+ "</head><body>" + "<div>" + content + "" + "</div>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "</body></html>";
					webView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
				}
				break;
			case 1:
				closeProcessDialog1();
				// Used both for load failure and for a delete that returned false; both show
				// tips_10 and close the screen.
				Toast.makeText(getApplicationContext(), R.string.tips_10, Toast.LENGTH_SHORT).show();
				ActNoteText.this.finish();
				// 加载失败
				break;
			case 2:
				// 显示点赞按钮
				btnLikeView.setVisibility(View.VISIBLE);
				btnCancelLikeView.setVisibility(View.GONE);
				break;
			case 3:
				// 显示取消点赞按钮
				btnLikeView.setVisibility(View.GONE);
				btnCancelLikeView.setVisibility(View.VISIBLE);
				break;
			case 4:
				// 删除文章后关闭页面
				if(status)
					ActNoteText.this.finish();
				break;
			case 5:
				// 显示取消收藏按钮
				btnCollectionView.setVisibility(View.GONE);
				btnCancelCollectionView.setVisibility(View.VISIBLE);
				break;
			case 6:
				// 显示收藏按钮
				btnCancelCollectionView.setVisibility(View.GONE);
				btnCollectionView.setVisibility(View.VISIBLE);
				break;
			case 7:
				// error holds the message of the exception caught by whichever action thread
				// posted code 7.
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 消息触发Handler
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Every link the page follows is loaded in this same WebView, and returning true stops the
	 * system from opening another app.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}
	}// 实现网页正文的请求加载

	private String content = null;
	private Boolean status = false;

	/**
	 * The dialog reports the tapped index, and onClick maps it back to an action by comparing
	 * these strings.
	 */
	final String[] items = { "删除", "编辑" };

	class btnMore implements OnClickListener {
		@Override
		public void onClick(View v) {
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (items[which].equals("删除")) {
						btnDelete1();
					}
					// 编辑项没有对应操作
					items[which].equals("编辑");
				}
			});
			AlertDialog ad = builder.create();
			ad.show();
		}

	}

	/**
	 * On an exception the error is toasted and the screen stays open. A false result posts code 1,
	 * which closes the screen, and true posts code 4.
	 */
	void btnDelete1() {
		new Thread() {
			public void run() {
				try {
					//执行删除操作
					status = noteService.NoteDelete(Note_id);
				} catch (Exception e) {
					if (e != null) {
						error = e.getMessage();
						sendMsg(7);
						return;
					}
				}
				if (!status) {
					sendMsg(1);
				} else {
					sendMsg(4);
				}
			}
		}.start();
	}

	/**
	 * 点赞监听器
	 * 
	 */
	class btnLike implements OnClickListener {
		@Override
		public void onClick(View v) {
			new Thread() {
				public void run() {
					// Reset first so that an exception counts as failure. The thread posts 7 and
					// then falls through to 2, which puts the like icon back.
					LikeState = null;
					try {
						// 尝试点赞
						LikeState = noteService.BtnLike("Y", IMEI, Note_id);
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(7);
						}
					}// 点赞出错
					if (LikeState == null) {
						sendMsg(2);
					} // 点赞失败
					else {
						sendMsg(3);
					}// 点赞成功
				}
			}.start();
		}

	}

	/**
	 * 取消点赞监听器
	 * 
	 */
	class btnCancelLike implements OnClickListener {
		@Override
		public void onClick(View v) {
			new Thread() {
				public void run() {
					// On failure code 3 keeps the cancel-like icon showing, and on success code 2
					// switches back to the like icon.
					LikeState = null;
					try {
						// 尝试取消点赞
						LikeState = noteService.BtnLike("N", IMEI, Note_id);
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(7);
						}
					}// 取消点赞出错
					if (LikeState == null) {
						sendMsg(3);
					} // 取消点赞失败
					else {
						sendMsg(2);
					}// 取消点赞成功
				}
			}.start();
		}

	}

	/**
	 * 收藏监听器
	 * 
	 */
	class btnCollection implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 未登录时跳转登录
			if (ConstDefinition.userid == null) {
				Intent intent = new Intent(ActNoteText.this, ActPersonalLogin.class);
				// Without a logged-in user id the collect request is not sent; the login screen
				// opens instead.
				intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);
			} else {
				new Thread() {
					public void run() {
						// The first BtnCollect argument is 1 to collect and 0 to cancel. A false
						// result or an exception posts 6, leaving the collect icon visible.
						CollectState = false;
						try {
							// 尝试收藏
							CollectState = noteService.BtnCollect(1, ConstDefinition.userid, Note_id);
						} catch (Exception e) {
							if (e != null) {
								error = e.getMessage();
								sendMsg(7);
							}
						}// 收藏出错
						// 收藏失败
						if (!CollectState) {
							sendMsg(6);
						}
						// 收藏成功
						else {
							sendMsg(5);
						}
					}
				}.start();
			}
		}

	}

	/**
	 * 取消收藏监听器
	 * 
	 */
	class btnCancelCollection implements OnClickListener {
		@Override
		public void onClick(View v) {
			new Thread() {
				public void run() {
					// Mirrors btnCollection with 0; failure restores the cancel-collection icon
					// (5), success shows the collect icon (6).
					CollectState = false;
					try {
						// 尝试取消收藏
						CollectState = noteService.BtnCollect(0, ConstDefinition.userid, Note_id);
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(7);
						}
					}// 取消收藏出错
					// 取消收藏失败
					if (!CollectState) {
						sendMsg(5);
					}
					// 取消收藏成功
					else {
						sendMsg(6);
					}
				}
			}.start();
		}
	}

	/**
	 * 退出监听
	 */
	class back implements OnClickListener {
		@Override
		public void onClick(View view) {
			ActNoteText.this.finish();
		}
	}

	/**
	 * Set in onCreate before the load thread starts, so case 0 never sees the initial 0.
	 */
	private int screnWigth = 0;
}
