/*
 * Lists a farm's comments in a paging list, filtered by a grade tab and a pictures-only check box,
 * and shows a per-grade count on each tab label. The state is filter, image and page. reload
 * resets page to 1 after a filter change or on return to the screen. Pull-to-refresh also sets
 * page to 1, and load-more increments it before asking FarmCommentPresenter. The presenter answers
 * in loadCommentAll, which replaces the rows on page 1 and appends them otherwise. It can instead
 * answer through the error and warning overrides, which undo the page step.
 */
package com.ixtalix.activity.view.farm;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.presenter.FarmCommentPresenter;
import com.ixtalix.activity.view.personal.MyCommentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All comments of a farm ("farmhouseId" extra), paged, filtered by grade and by "with pictures";
 * each grade tab shows its count. The user's own comments come first.
 */
public class CommentAll extends BaseActivity {
	/** Grade filters sent as "type": "0" all, then 5 = very good down to 1 = negative. */
	private static final String[] FILTERS = {"0", "5", "4", "3", "2", "1"};
	/**
	 * Tab labels, index-aligned with FILTERS and COUNT_KEYS.
	 */
	private static final String[] LABELS = {"全部", "非常好", "很好", "好评", "一般", "差评"};
	/** The count keys of the result map, in the order of FILTERS (index 0 is their sum). */
	private static final String[] COUNT_KEYS = {null, "verygood", "fine", "good", "normal", "negative"};

	private TextView[] tvFilters;
	private CheckBox ckImage;
	private TextView tvWrite;
	private AutoListView lvComment;
	private MyCommentAdapter adtComment;
	private List<CommentBean> commentList;

	private FarmCommentPresenter pComment;
	private CheckLoginUtil checkLoginUtil;
	private String farmhouseId;
	private String farmhouseName;
	private String filter = "0";
	/**
	 * "1" while the check box is ticked, which asks only for comments with pictures. "0"
	 * otherwise.
	 */
	private String image = "0";
	/**
	 * Page 1 means the next result replaces the list; any higher page appends to it.
	 */
	private Integer page = 1;
	private Integer limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_comment_all);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		checkLoginUtil = new CheckLoginUtil(this);
		pComment = new FarmCommentPresenter();
		pComment.setCommentAll(this);
		tvFilters = new TextView[]{(TextView) findViewById(R.id.tv_farm_comment_all_all), (TextView) findViewById(R.id.tv_farm_comment_all_verygood),
				(TextView) findViewById(R.id.tv_farm_comment_all_fine), (TextView) findViewById(R.id.tv_farm_comment_all_good),
				(TextView) findViewById(R.id.tv_farm_comment_all_normal), (TextView) findViewById(R.id.tv_farm_comment_all_negative)};
		ckImage = (CheckBox) findViewById(R.id.ck_farm_comment_all_image);
		tvWrite = (TextView) findViewById(R.id.tv_farm_comment_all_write);
		lvComment = (AutoListView) findViewById(R.id.lv_farm_comment_all);
		commentList = new ArrayList<>();
		adtComment = new MyCommentAdapter(this, commentList);
		lvComment.setAdapter(adtComment);
		// The same limit goes to the list and to every request.
		lvComment.setPageSize(limit);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		farmhouseName = getIntent().getStringExtra("title");
	}

	@Override
	protected void initEvents() {
		for (int i = 0; i < tvFilters.length; i++) {
			// Each tab's listener keeps its own copy of its filter value.
			final String tabFilter = FILTERS[i];
			tvFilters[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					filter = tabFilter;
					reload();
				}
			});
		}
		ckImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				image = isChecked ? "1" : "0";
				reload();
			}
		});
		tvWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("farmhouseId", farmhouseId);
				bundle.putString("title", farmhouseName);
				checkLoginUtil.checkLoginAndStartActivity(CommentWrite.class, bundle);
			}
		});
		lvComment.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				load();
			}
		});
		lvComment.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request. If the request fails, stopLoading steps
				// it back.
				page++;
				load();
			}
		});
		reload();
	}

	/** Back from CommentWrite: the new comment shows. */
	@Override
	protected void onRestart() {
		super.onRestart();
		reload();
	}

	private void reload() {
		for (int i = 0; i < tvFilters.length; i++) {
			tvFilters[i].setSelected(FILTERS[i].equals(filter));
		}
		page = 1;
		load();
	}

	private void load() {
		pComment.loadComment(farmhouseId, filter, image, page, limit);
	}

	/**
	 * presenter callback: "my", "other" and "content" are lists present only when non-empty; the
	 * five counts are always there.
	 */
	public void loadCommentAll(Map<String, Object> map) {
		List<CommentBean> rows = new ArrayList<>();
		// The key order sets the row order: the user's own comments first, then "other", then
		// "content". A missing key adds nothing.
		for (String key : new String[]{"my", "other", "content"}) {
			if (map.get(key) != null) {
				rows.addAll((List<CommentBean>) map.get(key));
			}
		}
		lvComment.onLoadComplete();
		lvComment.onRefreshComplete();
		// Only this page's row count is reported to the list, not the size of the whole list.
		lvComment.setResultSize(rows.size());
		// Results for the first load, a refresh or a filter change replace the rows; later pages
		// append.
		if (page == 1) {
			commentList.clear();
		}
		commentList.addAll(rows);
		adtComment.notifyDataSetChanged();

		int total = 0;
		// Index 0 is skipped because its key is null; the "all" tab shows the sum of the other
		// counts. Counts "3", "2", "0", "1", "4" give 10.
		for (int i = 1; i < COUNT_KEYS.length; i++) {
			String count = (String) map.get(COUNT_KEYS[i]);
			tvFilters[i].setText(LABELS[i] + "(" + count + ")");
			try {
				// A count that is null or not a number still appears in its label but adds nothing
				// to the total, because parseInt throws NumberFormatException and it is caught.
				total += Integer.parseInt(count);
			} catch (NumberFormatException e) {
			}
		}
		tvFilters[0].setText(LABELS[0] + "(" + total + ")");
	}

	/** A failed load steps back the page that onLoad advanced. */
	@Override
	public void showShortError(String text) {
		super.showShortError(text);
		stopLoading();
	}

	@Override
	public void showShortWarn(String text) {
		super.showShortWarn(text);
		stopLoading();
	}

	private void stopLoading() {
		// The page only steps back when it is above 1. Example: load-more moves from page 2 to 3
		// and fails, page returns to 2, and the next load-more asks for page 3 again.
		if (page > 1) {
			page--;
		}
		lvComment.onLoadComplete();
		lvComment.onRefreshComplete();
		// A failed request is reported to the list as an empty result.
		lvComment.setResultSize(0);
	}
}
