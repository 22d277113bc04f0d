/*
 * Collects a farm comment and submits it in one or two presenter round trips. The comment has
 * text, three ratings and pictures. Submit checks the text and ratings, shows a blocking dialog,
 * then saves at once when no pictures are selected. Otherwise it first uploads the pictures held
 * in the static NativeImageLoader.mSelectList, and onUploadSuccess then saves with their joined
 * server addresses. onSaveSuccess clears that shared selection and closes the screen. The picker
 * redraws its grid in onResume and receives pick results through onActivityResult.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmCommentPresenter;

import java.util.List;

/**
 * Writes a comment on a farm ("farmhouseId", "title" extras): text, a 1-5 score each for dishes,
 * environment and service, and pictures, which are uploaded before the comment is saved.
 */
public class CommentWrite extends BaseActivity {
	private TextView tvName;
	private EditText etContent;
	private RatingBar rbDishes, rbEnvironment, rbService;
	private NoScrollGridView gvImage;
	private Button btnSubmit;
	private FarmPhotoPicker picker;
	private FarmCommentPresenter pComment;
	private String farmhouseId;
	private String farmhouseName;
	/**
	 * The trimmed text captured at submit time. save reads it later, possibly after an upload
	 * round trip.
	 */
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_comment_write);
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
		pComment = new FarmCommentPresenter();
		pComment.setCommentWrite(this);
		tvName = (TextView) findViewById(R.id.tv_farm_comment_write_name);
		etContent = (EditText) findViewById(R.id.et_farm_comment_write_content);
		rbDishes = (RatingBar) findViewById(R.id.rb_farm_comment_write_dishes);
		rbEnvironment = (RatingBar) findViewById(R.id.rb_farm_comment_write_environment);
		rbService = (RatingBar) findViewById(R.id.rb_farm_comment_write_service);
		gvImage = (NoScrollGridView) findViewById(R.id.gv_farm_comment_write_image);
		btnSubmit = (Button) findViewById(R.id.btn_farm_comment_write_submit);
		picker = new FarmPhotoPicker(this, gvImage, 9);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		farmhouseName = getIntent().getStringExtra("title");
		tvName.setText(farmhouseName);
	}

	@Override
	protected void initEvents() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = etContent.getText().toString().trim();
				if ("".equals(content)) {
					showShortWarn("评论内容不能为空");
					return;
				}
				// Ratings are floats. Any value below 1 blocks the submit, including the 0 of an
				// untouched bar.
				if (rbDishes.getRating() < 1 || rbEnvironment.getRating() < 1 || rbService.getRating() < 1) {
					showShortWarn("请为菜品、环境和服务打分");
					return;
				}
				// The presenter closes the dialog when the save ends, or when the upload fails.
				showUnClickableProcessDialog(CommentWrite.this, "提交中...");
				// The selection is a static list shared outside this screen. It is cleared here
				// only on a successful save.
				if (NativeImageLoader.mSelectList.isEmpty()) {
					// Without pictures, the save is sent straight away with an empty image string.
					save("");
				} else {
					pComment.uploadCommentImage(NativeImageLoader.mSelectList);
				}
			}
		});
	}

	private void save(String images) {
		pComment.saveComment(farmhouseId, farmhouseName, content, images, score(rbDishes), score(rbEnvironment), score(rbService));
	}

	private static String score(RatingBar rb) {
		// The int cast truncates, so a rating of 3.5 is sent as "3" and 5.0 as "5".
		return String.valueOf((int) rb.getRating());
	}

	/**
	 * presenter callback. Declared List<String> by the presenter, but its rows are maps with the
	 * stored address under "server".
	 */
	public void onUploadSuccess(List list) {
		// The save waits for the upload, so the comment carries the stored addresses and not local
		// paths.
		save(FarmPhotoPicker.joinServer(list));
	}

	public void onSaveSuccess(String msg) {
		showShortSuccess(msg);
		// Cleared so that the next comment starts with no pictures selected.
		NativeImageLoader.mSelectList.clear();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		picker.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker gets the result before the base class handles it.
		picker.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
