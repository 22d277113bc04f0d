/*
 * Shows the user's food entries in one pull-to-refresh list, switching between drafts read from a
 * local SQLite helper and pages of uploaded entries fetched over HTTP. The field state picks the
 * source that refresh, scroll-to-end loading and the click handlers act on: 1 for drafts, 0 for
 * online. Online loading starts at page 1 in loadFirstPage, and loadMore asks for the following
 * pages; both pass results to dealSuccessData, which appends to mShopList and sets hasMore from
 * the page size. One shared "no data" footer is added or removed as the list empties or fills, and
 * isFirstNodata records which of the two it is. Reaching the online tab requires checkIsLogin to
 * pass.
 */
package com.ixtalix.activity.food;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MLocalFood;
import com.ixtalix.model.ShopData;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.service.ShophttpService;
import com.ixtalix.sqlite.FoodDbHelper;
import com.ixtalix.sqlite.UserHelper;
import com.ixtalix.util.ShopJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts on the drafts tab (state 1); the online tab is entered only through SendInfoListener
 * after the login check succeeds.
 */
public class ActInfoManage extends BaseActivity {
	// 是否第一次进入
	private boolean isfirst = false;

	private ImageView back;

	// 在线页码
	private int pageNumber = 0;

	// 发送状态标识: 0-在线信息; 1-仅保存
	private int state = 1;

	private FoodDbHelper foodDbHelper;
	private Context context;
	/**
	 * Total online items in mShopList after the latest dealSuccessData; the scroll listener
	 * compares it with lastItem to spot the load-more footer row.
	 */
	private int count;

	// 在线数据信息
	private ArrayList<ShopData> mShopList = new ArrayList<ShopData>();
	// 本地保存信息
	private ArrayList<MLocalFood> mDraftsInfo = new ArrayList<MLocalFood>();

	// 是否还有更多数据
	private boolean hasMore = false;

	// 在线获取的json数据list
	private ArrayList<ShopData> list = new ArrayList<ShopData>();

	private LinearLayout noDta;
	private TextView nodataText;
	private ImageView nodataImage;

	// 没有数据footerView
	private View noDataProcessing;

	// 更多数据footerView
	private View loaddata;

	private ProgressBar progress;
	private ProgressBar waitingPro;

	/**
	 * True while the no-data footer is detached from the list, false while it is attached, as it
	 * is right after onCreate; this stops the footer being added or removed twice.
	 */
	private boolean isFirstNodata = false;

	private ConstDefinition con;

	// 上传美食
	private Button infoUpload;
	// 发送的
	private Button sendInfo;
	// 保存的
	private Button localInfo;

	// 更多按钮
	private Button moreBtn;
	// 在线发送list
	private RTPullListView foodInfoList;
	//在线上传的listAdapter
	private AdtUploadDeliciousFoodList myAdapter;
	//保存的listAdapter
	private AdtLocalFoodListAdapter localFoodAdapter;

	// 列表移动的最后一个
	private int lastItem;

	/**
	 * Created lazily in loadFirstPage; loadMore calls it without a null check, and it is reached
	 * only with state 0, which is set just before loadFirstPage runs.
	 */
	private ShophttpService sHttpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_info_manage);
		this.progress = (ProgressBar) findViewById(R.id.progress);
		// With isfirst true, the next loadFirstPage builds and attaches a fresh online adapter and
		// shows the progress bar.
		this.isfirst = true;
		this.context = this;
		// 初始化控件
		// 初始化没有数据footerView
		this.noDataProcessing = getLayoutInflater().inflate(R.layout.no_data_processing,
				null);
		// 初始化本地保存/在线发送/上传控件
		localInfo = (Button) findViewById(R.id.local_info);
		localInfo.setOnClickListener(new LocalInfoListener());
		sendInfo = (Button) findViewById(R.id.sended_info);
		sendInfo.setOnClickListener(new SendInfoListener());
		infoUpload = (Button) findViewById(R.id.info_upload);
		infoUpload.setOnClickListener(new UploadInfo());
		// 初始化在线发送列表
		foodInfoList = (RTPullListView) findViewById(R.id.food_info_List);
		// 初始化更多footerView
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		// Stays hidden until a page of at least ten items arrives (see switchFooterView).
		moreBtn.setVisibility(View.GONE);

		foodDbHelper = new FoodDbHelper(this);

		noDta = (LinearLayout) noDataProcessing.findViewById(R.id.noData);
		nodataImage = (ImageView) noDataProcessing.findViewById(R.id.nodataimage);
		nodataText = (TextView) noDataProcessing.findViewById(R.id.tv);
		// 初始化保存信息listAdapter
		localFoodAdapter = new AdtLocalFoodListAdapter(this, R.layout.item_local_food,
				mDraftsInfo, foodInfoList);
		// 添加footerView
		foodInfoList.addFooterView(loaddata);
		// Attached as non-selectable from the start, which matches isFirstNodata starting false.
		foodInfoList.addFooterView(noDataProcessing, null, false);

		// Not attached here; getLocolData below sets the drafts adapter, and loadFirstPage
		// replaces this instance when isfirst is true.
		myAdapter = new AdtUploadDeliciousFoodList(this, mShopList, foodInfoList);
		
		//初始化返回按钮
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		// Drafts are shown first, matching the initial state of 1.
		getLocolData();

		foodInfoList.setOnItemClickListener(new MyOnItemClickListener());
		foodInfoList.setOnItemLongClickListener(new MyLongItemClickListener());

		foodInfoList.setListener(new RTPullListView.backOnScrollListener() {

			@Override
			public void getOnScroll(AbsListView view, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {

				// Index of the last visible row, header included; for example first row 3 with 9
				// rows visible gives 11.
				lastItem = firstVisiableItem + visibleItemCount - 1;

			}

			@Override
			public void getonScrollStateChanged(AbsListView view, int scrollState) {

				// Only fires on the online tab (state 0) once scrolling stops (scrollState 0) with the last visible row at
				// count + 1. Row 0 sits ahead of the data, as the draft click's position - 1
				// shows, so count + 1 is the load-more footer. With 10 items loaded, it fires when
				// row 11 shows.
				if (state == 0 && lastItem == count + 1 && scrollState == 0 && hasMore
						&& waitingPro.getVisibility() != View.VISIBLE) {
					waitingPro.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
					loadMore();
				}

			}

		});

		// 下拉刷新事件
		foodInfoList
				.setonRefreshListener(new RTPullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Waits 500 ms off the UI thread, then reloads in onPostExecute on the UI
						// thread before ending the refresh animation.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								try {
									Thread.sleep(500);
								} catch (Exception e) {
									e.printStackTrace();
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								if (state == 0) {
									// A refresh of the online tab keeps the current adapter and
									// skips the progress bar.
									isfirst = false;
									loadFirstPage();
								} else if (state == 1) {
									getLocolData();
								}
								foodInfoList.onRefreshComplete();
							}

						}.execute();
					}
				});
	}

	/**
	 * 加载在线上传数据
	 */
	private void loadFirstPage() {

		// True on first entry to the online tab and after any drafts load, since getLocolData sets
		// isfirst, so the online adapter is reattached after the drafts adapter replaced it.
		if (isfirst) {

			startProgress(progress);
			myAdapter = new AdtUploadDeliciousFoodList(ActInfoManage.this, mShopList,
					foodInfoList);
			foodInfoList.setAdapter(myAdapter);
		}
		pageNumber = 1;
		moreBtn.setVisibility(View.GONE);

		if (sHttpService == null) {
			sHttpService = new ShophttpService(context.getApplicationContext());
		}

		sHttpService.getUploadInfo(ConstDefinition.userid, pageNumber,
				new HttpServiceHelper.IOnHttpRequeseListener() {

					@Override
					public void finished(String jsonRes) {

						// Emptied when the response arrives, before the null check, so both a
						// refresh and a failed request leave no stale rows.
						mShopList.clear();
						myAdapter.notifyDataSetChanged();
						waitingPro.setVisibility(View.GONE);
						if (jsonRes == null) {
							Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
							 endProgress(progress);
						} else {
							// 将返回数据的从json转为对象
							list = ShopJsonUtils.getDataList(jsonRes);
							// No uploads: the footer is reattached if it had been removed, and the
							// panda image with the "nothing uploaded" text is shown.
							if (list == null || list.size() == 0) {
								// 没有上传数据
								if (isFirstNodata) {

									foodInfoList.addFooterView(noDataProcessing, null,
											false);
									isFirstNodata = false;

								}
								myAdapter.notifyDataSetChanged();
								noDta.setVisibility(View.VISIBLE);

								nodataImage.setImageDrawable(getResources().getDrawable(R.drawable.pandan));
								nodataText.setText("尚未上传美食哦~");

							} else {
								// Data present: the no-data footer is removed once, and the page
								// goes through dealSuccessData.
								if (!isFirstNodata) {

									foodInfoList.removeFooterView(noDataProcessing);
									isFirstNodata = true;

								}
								noDta.setVisibility(View.GONE);
								dealSuccessData(list);

							}
							endProgress(progress);
						}
					}
				});

	}

	/**
	 * 加载更多数据
	 */
	private void loadMore() {

		// The page number is advanced before the request is sent.
		pageNumber += 1;

		sHttpService.getUploadInfo(ConstDefinition.userid, pageNumber,
				new HttpServiceHelper.IOnHttpRequeseListener() {

					@Override
					public void finished(String jsonRes) {
						waitingPro.setVisibility(View.GONE);
						// 将返回数据的从json转为对象
						if (list != null) list.clear();
						list = jsonRes == null ? null : ShopJsonUtils.getDataList(jsonRes);
						if (list == null || list.size() == 0) {
							// 没有更多数据
							if (list != null) hasMore = false;
							myAdapter.notifyDataSetChanged();
							Toast.makeText(getApplicationContext(), "没有更多数据",
									Toast.LENGTH_SHORT).show();
						} else {
							dealSuccessData(list);
						}
					}
				});

	}

	/**
	 * json处理
	 */
	private void dealSuccessData(ArrayList<ShopData> resultList) {
		// hasMore comes from this page's size alone, and count becomes the running total; pages of
		// 10 and then 4 give hasMore false and count 14.
		int length = resultList.size();
		switchFooterView(length);
		mShopList.addAll(resultList);
		count = mShopList.size();
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 更多按钮处理
	 */
	private void switchFooterView(int length) {

		// A page of exactly 10 still sets hasMore true, so the next scroll may fetch an empty
		// page, which then sets hasMore false and shows the "no more data" toast.
		if (length < 10) {
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
		} else {
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 确认是否登录
	 */
	public boolean checkIsLogin() {
		// With no user id in memory, queryLastedUser is tried; if it returns false, the login
		// screen opens and the caller gets false.
		UserHelper helper = new UserHelper(getApplicationContext());

		if (ConstDefinition.userid == null) {
			if (!helper.queryLastedUser()) {
				Intent i = new Intent(this, ActPersonalLogin.class);
				i.setFlags(10);
				startActivity(i);
				return false;
			}
		}
		return true;
	}

	/**
	 * 获取本地草稿数据
	 */
	private void getLocolData() {

		// The drafts adapter is rebuilt and attached on every call, and isfirst is set so the next
		// online load reattaches its own adapter.
		localFoodAdapter = new AdtLocalFoodListAdapter(ActInfoManage.this,
				R.layout.item_local_food, mDraftsInfo, foodInfoList);

		foodInfoList.setAdapter(localFoodAdapter);

		waitingPro.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		isfirst = true;
		// 添加之前清空原list
		if (mDraftsInfo == null) {
			mDraftsInfo = new ArrayList<MLocalFood>();
		}
		// The list is reused and cleared, so repeated loads replace the drafts instead of
		// appending to them.
		mDraftsInfo.clear();
		// 从本地数据库获取草稿
		Cursor cursor = foodDbHelper.queryTheCursor();

		while (cursor.moveToNext()) {

			// Any row hides the no-data view.
			noDta.setVisibility(View.GONE);

			MLocalFood mInfo = new MLocalFood();
			// 判断json字串是否为空，并获取json字串中url列表拍摄图片
			String iconPicture;
			// The first parsed picture path becomes the icon; when none parses, iconpath stays
			// null.
			if (convertList(
					cursor.getString(cursor.getColumnIndex("picture")))
					.size() == 0) {
				iconPicture = null;
			} else {
				iconPicture = convertList(
						cursor.getString(cursor
								.getColumnIndex("picture"))).get(0);
			}

			mInfo.id = cursor.getInt(cursor.getColumnIndex("_id"));
			mInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			mInfo.rating = cursor.getFloat(cursor.getColumnIndex("rating"));
			mInfo.cost = cursor.getFloat(cursor.getColumnIndex("cost"));
			mInfo.feature = cursor.getString(cursor
					.getColumnIndex("feature"));
			mInfo.address = cursor
					.getString(cursor.getColumnIndex("address"));
			mInfo.picture = cursor
					.getString(cursor.getColumnIndex("picture"));
			mInfo.iconpath = iconPicture;

			mDraftsInfo.add(mInfo);
		}
		cursor.close();
		// Empty drafts: the footer is reattached if it was removed, and the "no drafts" message is
		// shown.
		if (mDraftsInfo == null || mDraftsInfo.size() == 0) {

			if (isFirstNodata) {
				foodInfoList.addFooterView(noDataProcessing, null, false);
				isFirstNodata = false;
			}
			noDta.setVisibility(View.VISIBLE);
			nodataImage.setImageDrawable(getResources().getDrawable(R.drawable.pandan));
			nodataText.setText("暂无草稿");

		} else {
			if (!isFirstNodata) {

				foodInfoList.removeFooterView(noDataProcessing);
				isFirstNodata = true;

			}
			localFoodAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将json截取为String类型列表
	 */
	private List<String> convertList(String json) {
		// The stored JSON must be an object with a "picture" array whose element i is an object
		// keyed by the string of i; for example {"picture":[{"0":"a"},{"1":"b"}]} gives [a, b]. A
		// JSONException stops parsing and returns the paths read so far, which may be none.
		List<String> paths = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jArry = obj.getJSONArray("picture");

			for (int i = 0; i < jArry.length(); i++) {
				JSONObject obj1 = jArry.getJSONObject(i);
				String path = obj1.getString("" + i);
				paths.add(path);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paths;
	}

	/**
	 * 滚动事件处理
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Computes lastItem the same way as the list's scroll listener in onCreate.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 本地保存按钮监听
	 */
	class LocalInfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			sendInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_right));
			localInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_left_p));
			sendInfo.setTextColor(getResources().getColor(R.color.listEndColor));
			localInfo.setTextColor(getResources().getColor(R.color.white));
			// Set before getLocolData so that refresh, clicks and long presses target drafts.
			state = 1;
			waitingPro.setVisibility(View.GONE);
			moreBtn.setVisibility(View.GONE);
			getLocolData();
		}

	}

	/**
	 * 在线发送按钮监听
	 */
	class SendInfoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// If the user is not logged in, the tabs and state stay unchanged.
			if (!checkIsLogin()) {
				return;
			}
			sendInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_right_p));
			localInfo.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.corner_left));
			sendInfo.setTextColor(getResources().getColor(R.color.white));
			localInfo.setTextColor(getResources().getColor(R.color.listEndColor));
			// Set before loading so the scroll-to-end loader and the click handlers switch to
			// online behaviour.
			state = 0;
			loadFirstPage();
		}

	}
	
	/**
	 *  返回按钮监听
	 */
	class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * 上传美食按钮监听
	 */
	class UploadInfo implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActInfoManage.this, ActInfoUpload.class);
			startActivity(intent);
		}

	}

	/**
	 * 列表点击事件，根据状态标识不同跳转不同界面
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (state == 0) {
				TextView tv = (TextView) view
						.findViewById(R.id.tvSrMainItemTitleId);
				if (tv != null) {
					String idStr = tv.getText().toString();
					// The row's title view must hold a decimal shop id; any other text makes
					// parseInt throw.
					int shopId = Integer.parseInt(idStr);
					Intent intent = new Intent(ActInfoManage.this,
							ActFoodDetail.class);
					intent.putExtra("shopId", shopId);
					startActivity(intent);
				}
			} else if (state == 1) {

				Intent intent = new Intent(ActInfoManage.this, ActEditFood.class);
				// Row 0 sits ahead of the drafts, so the first draft, at position 1, maps to index
				// 0.
				intent.putExtra("id", mDraftsInfo.get(position - 1).id);
				startActivity(intent);
			}
		}
	}

	/**
	 * 列表长按点击，删除草稿
	 */
	class MyLongItemClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// Only drafts can be deleted, but returning true in either tab consumes the long press
			// so no click follows.
			if (state == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ActInfoManage.this);
				final String[] items = { "删除" };
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (items[which].equals("删除")) {
							// The row's MyFoodId text is the database key; after the delete, the
							// drafts are reloaded so the list matches the table.
							TextView tv = (TextView) view.findViewById(R.id.MyFoodId);
							if (tv != null) {
								String idStr = tv.getText().toString();
								foodDbHelper.delete(String.valueOf(idStr));
								getLocolData();
							}
						}
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
			return true;
		}

	}
}
