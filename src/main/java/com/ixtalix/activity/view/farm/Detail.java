/*
 * Detail screen for one farmhouse. loadDetail asks FarmDetailPresenter for everything at once,
 * using the id and the user's coordinates from Consts. loadFarmDetail then rebuilds each section
 * from the returned map and hides sections whose keys are missing. The loaded FarmBean is kept in
 * farm and read by later taps: navigation, consultation, nearby farms, error report, and the names
 * passed to sub screens. Those taps therefore skip or fall back until the first answer arrives.
 * Actions that need an account go through CheckLoginUtil, either to open a sub screen with a
 * bundle or, with null arguments, as a test before a presenter call.
 */
package com.ixtalix.activity.view.farm;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.bean.EntertainBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.FoodBean;
import com.ixtalix.activity.bean.HotelBean;
import com.ixtalix.activity.bean.MealBean;
import com.ixtalix.activity.bean.MeetingBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.DensityUtil;
import com.ixtalix.activity.presenter.FarmCommentPresenter;
import com.ixtalix.activity.presenter.FarmDetailPresenter;
import com.ixtalix.activity.view.common.BaiduNavigation;
import com.ixtalix.activity.view.personal.MyCommentAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One farmhouse: its info, entertainments, meals, foods, meeting rooms, rooms, check-ins and
 * comments, loaded by FarmDetailPresenter from the "farmhouseId" extra. From here the user
 * collects the farm, checks in, gets its info by SMS and opens the farm's sub screens.
 */
public class Detail extends BaseActivity {
	/**
	 * Kept as a field because showFarm sets the title after each load.
	 */
	private TopBar titleBar;
	private ScrollView svDetail;
	private ImageView ivPic, ivCollect, ivHotel;
	private TextView tvName, tvSubtitle, tvScore, tvTags, tvGift, tvActive, tvAddress, tvDistance, tvPhone,
			tvClaim, tvBrief, tvReminder, tvConsult, tvSmsInfo, tvSmsPreview, tvNearby, tvError,
			tvSignCount, tvSignMore, tvCommentCount, tvCommentMore, tvCommentWrite, tvSign, tvOrder;
	private LinearLayout llGift, llActive, llAddress, llPhone, llContent, llReminder,
			llPlay, llPlayContainer, llMeal, llMealContainer, llFood, llFoodContainer,
			llMeeting, llMeetingContainer, llHotel, llHotelContainer, llSign, llSignHeads;
	private RelativeLayout rlCollect;
	private NoScrollListView lvComment;
	private MyCommentAdapter adtComment;
	private List<CommentBean> commentList;

	private FarmDetailPresenter pDetail;
	private FarmCommentPresenter pComment;
	private CheckLoginUtil checkLoginUtil;

	private String farmhouseId;
	/**
	 * Null until a load returns a "farm" entry. A later load without that entry sets it back to
	 * null.
	 */
	private FarmBean farm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_detail);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.topbar);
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
		pDetail = new FarmDetailPresenter();
		pDetail.setDetail(this);
		pComment = new FarmCommentPresenter();
		pComment.setDetail(this);

		svDetail = (ScrollView) findViewById(R.id.sv_farm_detail);
		ivPic = (ImageView) findViewById(R.id.iv_farm_detail_pic);
		tvName = (TextView) findViewById(R.id.tv_farm_detail_name);
		tvSubtitle = (TextView) findViewById(R.id.tv_farm_detail_subtitle);
		tvScore = (TextView) findViewById(R.id.tv_farm_detail_score);
		tvTags = (TextView) findViewById(R.id.tv_farm_detail_tags);
		llGift = (LinearLayout) findViewById(R.id.ll_farm_detail_gift);
		tvGift = (TextView) findViewById(R.id.tv_farm_detail_gift);
		llActive = (LinearLayout) findViewById(R.id.ll_farm_detail_active);
		tvActive = (TextView) findViewById(R.id.tv_farm_detail_active);
		llAddress = (LinearLayout) findViewById(R.id.ll_farm_detail_address);
		tvAddress = (TextView) findViewById(R.id.tv_farm_detail_address);
		tvDistance = (TextView) findViewById(R.id.tv_farm_detail_distance);
		llPhone = (LinearLayout) findViewById(R.id.ll_farm_detail_phone);
		tvPhone = (TextView) findViewById(R.id.tv_farm_detail_phone);
		tvClaim = (TextView) findViewById(R.id.tv_farm_detail_claim);
		tvBrief = (TextView) findViewById(R.id.tv_farm_detail_brief);
		llContent = (LinearLayout) findViewById(R.id.ll_farm_detail_content);
		llReminder = (LinearLayout) findViewById(R.id.ll_farm_detail_reminder);
		tvReminder = (TextView) findViewById(R.id.tv_farm_detail_reminder);
		tvConsult = (TextView) findViewById(R.id.tv_farm_detail_consult);
		tvSmsInfo = (TextView) findViewById(R.id.tv_farm_detail_sms_info);
		tvSmsPreview = (TextView) findViewById(R.id.tv_farm_detail_sms_preview);
		tvNearby = (TextView) findViewById(R.id.tv_farm_detail_nearby);
		tvError = (TextView) findViewById(R.id.tv_farm_detail_error);
		llPlay = (LinearLayout) findViewById(R.id.ll_farm_detail_play);
		llPlayContainer = (LinearLayout) findViewById(R.id.ll_farm_detail_play_container);
		llMeal = (LinearLayout) findViewById(R.id.ll_farm_detail_meal);
		llMealContainer = (LinearLayout) findViewById(R.id.ll_farm_detail_meal_container);
		llFood = (LinearLayout) findViewById(R.id.ll_farm_detail_food);
		llFoodContainer = (LinearLayout) findViewById(R.id.ll_farm_detail_food_container);
		llMeeting = (LinearLayout) findViewById(R.id.ll_farm_detail_meeting);
		llMeetingContainer = (LinearLayout) findViewById(R.id.ll_farm_detail_meeting_container);
		llHotel = (LinearLayout) findViewById(R.id.ll_farm_detail_hotel);
		ivHotel = (ImageView) findViewById(R.id.iv_farm_detail_hotel);
		llHotelContainer = (LinearLayout) findViewById(R.id.ll_farm_detail_hotel_container);
		llSign = (LinearLayout) findViewById(R.id.ll_farm_detail_sign);
		tvSignCount = (TextView) findViewById(R.id.tv_farm_detail_sign_count);
		llSignHeads = (LinearLayout) findViewById(R.id.ll_farm_detail_sign_heads);
		tvSignMore = (TextView) findViewById(R.id.tv_farm_detail_sign_more);
		tvCommentCount = (TextView) findViewById(R.id.tv_farm_detail_comment_count);
		lvComment = (NoScrollListView) findViewById(R.id.lv_farm_detail_comment);
		tvCommentMore = (TextView) findViewById(R.id.tv_farm_detail_comment_more);
		tvCommentWrite = (TextView) findViewById(R.id.tv_farm_detail_comment_write);
		rlCollect = (RelativeLayout) findViewById(R.id.rl_farm_detail_collect);
		ivCollect = (ImageView) findViewById(R.id.iv_farm_detail_collect);
		tvSign = (TextView) findViewById(R.id.tv_farm_detail_sign);
		tvOrder = (TextView) findViewById(R.id.tv_farm_detail_order);

		commentList = new ArrayList<>();
		adtComment = new MyCommentAdapter(this, commentList);
		lvComment.setAdapter(adtComment);

		// The single input of the screen. Every request and every sub screen gets this id.
		farmhouseId = getIntent().getStringExtra("farmhouseId");
	}

	@Override
	protected void initEvents() {
		// The request starts before the listeners are set. Its answer comes back through
		// loadFarmDetail.
		loadDetail();

		ivPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Detail.this, Album.class);
				intent.putExtra("farmhouseId", farmhouseId);
				// getFarmName gives "" while no farm is loaded.
				intent.putExtra("title", getFarmName());
				startActivity(intent);
			}
		});

		llAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigation needs the farm's position, so taps before the detail loads do nothing.
				if (farm == null || farm.getLatitude() == null || farm.getLongitude() == null) {
					return;
				}
				// Navigation starts only from the first Runnable; the second one is empty.
				requestPermission(Consts.code_location, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(Detail.this, BaiduNavigation.class);
						// getPoints reads farm directly. The guard above has already checked farm
						// and both coordinates.
						intent.putExtra("points", (Serializable) getPoints());
						startActivity(intent);
					}
				}, new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		});

		llPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials whatever showFarm put on screen: the service phone, else the manager
				// phone. Empty text dials nothing.
				String phone = tvPhone.getText().toString();
				if (!"".equals(phone)) {
					// ACTION_DIAL only opens the dialer with the number filled in, so no call
					// permission is involved.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			}
		});

		tvConsult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (farm == null) {
					return;
				}
				// The farm's own user answers the consultation.
				Bundle bundle = new Bundle();
				bundle.putString("farmhouseId", farmhouseId);
				// The farm's user id becomes Consult's "toid", the recipient of the messages.
				bundle.putString("toid", farm.getUserId());
				bundle.putString("title", farm.getFarmhouseName());
				checkLoginUtil.checkLoginAndStartActivity(Consult.class, bundle);
			}
		});

		tvSmsInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The farm's info goes by SMS to the phone of the logged-in user.
				if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
					pDetail.sendSmsFarmInfo(Consts.userPhone, farmhouseId);
				}
			}
		});

		tvSmsPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
					pDetail.sendSmsFarmPreview(Consts.userPhone, farmhouseId);
				}
			}
		});

		tvNearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Detail.this, Nearby.class);
				// Farms around this one; before the detail loads, around the user.
				intent.putExtra("latitude", farm != null && farm.getLatitude() != null ? farm.getLatitude() : Consts.latitude);
				intent.putExtra("longitude", farm != null && farm.getLongitude() != null ? farm.getLongitude() : Consts.longitude);
				startActivity(intent);
			}
		});

		tvError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Detail.this, Error.class);
				intent.putExtra("farmhouseId", farmhouseId);
				intent.putExtra("title", getFarmName());
				// Coordinates are added only once farm is loaded, and even then they may be null.
				if (farm != null) {
					intent.putExtra("latitude", farm.getLatitude());
					intent.putExtra("longitude", farm.getLongitude());
				}
				startActivity(intent);
			}
		});

		// The whole check-in section (count, avatars, "all") opens the members.
		llSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Detail.this, SignMembers.class);
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
			}
		});

		tvCommentMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Detail.this, CommentAll.class);
				intent.putExtra("farmhouseId", farmhouseId);
				intent.putExtra("title", getFarmName());
				startActivity(intent);
			}
		});

		tvCommentWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("farmhouseId", farmhouseId);
				bundle.putString("title", getFarmName());
				checkLoginUtil.checkLoginAndStartActivity(CommentWrite.class, bundle);
			}
		});

		rlCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
					// The icon is not changed here. onCollectSuccess sets it from the server's
					// message.
					pDetail.collectFarmhouse(farmhouseId);
				}
			}
		});

		tvSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
					// FarmCommentPresenter closes the dialog on every outcome.
					showProcessDialog(Detail.this);
					pComment.signFarmhouse(farmhouseId);
				}
			}
		});

		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("farmhouseId", farmhouseId);
				bundle.putString("title", getFarmName());
				checkLoginUtil.checkLoginAndStartActivity(Order.class, bundle);
			}
		});
	}

	/** Back from a sub screen (comment, check-in, order): shows what changed there. */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the whole page, so comments, counts, check-ins and collect state show changes
		// made on a sub screen.
		loadDetail();
	}

	private void loadDetail() {
		// The user's current coordinates from Consts are sent with the id.
		pDetail.loadFarmDetailById(farmhouseId, Consts.latitude, Consts.longitude);
	}

	private String getFarmName() {
		return farm == null ? "" : farm.getFarmhouseName();
	}

	/**
	 * presenter callback: every key of the map is optional (see FarmDetailModel).
	 */
	public void loadFarmDetail(Map<String, Object> map) {
		// Replaced by each load, including reloads.
		farm = (FarmBean) map.get("farm");
		if (farm != null) {
			showFarm(farm);
		}

		// Each section empties its container before adding rows, so a reload does not stack
		// duplicate rows.
		llPlayContainer.removeAllViews();
		List<EntertainBean> plays = (List<EntertainBean>) map.get("play");
		// A section is hidden only when its key is absent. An empty list keeps the section visible
		// with no rows.
		llPlay.setVisibility(plays == null ? View.GONE : View.VISIBLE);
		for (int i = 0; plays != null && i < plays.size(); i++) {
			// final so the click listener can capture it.
			final EntertainBean play = plays.get(i);
			// Price 30 with unit "h" shows "￥30/h"; a null unit shows "￥30". Only entertainment
			// rows are clickable here.
			addRow(llPlayContainer, play.getEntertainMpic(), play.getEntertainName(), play.getEntertainBrief(),
					"￥" + play.getEntertainPrice() + (play.getEntertainUnit() == null ? "" : "/" + play.getEntertainUnit()),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Detail.this, Entertain.class);
							intent.putExtra("entertainId", play.getId());
							intent.putExtra("title", play.getEntertainName());
							startActivity(intent);
						}
					});
		}

		llMealContainer.removeAllViews();
		List<MealBean> meals = (List<MealBean>) map.get("meal");
		llMeal.setVisibility(meals == null ? View.GONE : View.VISIBLE);
		for (int i = 0; meals != null && i < meals.size(); i++) {
			MealBean meal = meals.get(i);
			// Meal rows get no picture and no click listener.
			addRow(llMealContainer, null, meal.getMealType(), meal.getMealMenu(), "￥" + meal.getMealPrice(), null);
		}

		llFoodContainer.removeAllViews();
		List<FoodBean> foods = (List<FoodBean>) map.get("food");
		llFood.setVisibility(foods == null ? View.GONE : View.VISIBLE);
		for (int i = 0; foods != null && i < foods.size(); i++) {
			FoodBean food = foods.get(i);
			addRow(llFoodContainer, food.getFoodPictureMini(), food.getFoodName(), null, null, null);
		}

		llMeetingContainer.removeAllViews();
		MeetingBean meeting = (MeetingBean) map.get("meeting");
		llMeeting.setVisibility(meeting == null ? View.GONE : View.VISIBLE);
		if (meeting != null) {
			// A single bean gives one summary row: meeting-room count and seats, banquet-hall
			// count and tables, multi-purpose-hall count and area.
			addRow(llMeetingContainer, meeting.getMeetingMpic(), "会议厅" + meeting.getMeetingCount() + "个，最多" + meeting.getMaxSeat() + "座",
					"宴会厅" + meeting.getFeastCount() + "个，最多" + meeting.getMaxTable() + "桌；多功能厅" + meeting.getHallCount()
							+ "个，" + meeting.getHallArea() + "平方米", null, null);
		}

		llHotelContainer.removeAllViews();
		List<HotelBean> hotels = (List<HotelBean>) map.get("hotel");
		llHotel.setVisibility(hotels == null ? View.GONE : View.VISIBLE);
		if (hotels != null) {
			// The hotel header picture comes from the separate "hotelPic" key and is loaded only
			// when a hotel list is present.
			Glide.with(this).load((String) map.get("hotelPic")).into(ivHotel);
			for (HotelBean hotel : hotels) {
				addRow(llHotelContainer, hotel.getHotelPicMini(), hotel.getHotelName(), hotel.getHotelType(),
						"￥" + hotel.getMinprice() + "-" + hotel.getMaxprice(), null);
			}
		}

		llSignHeads.removeAllViews();
		List<Map> signed = (List<Map>) map.get("signed");
		String signedCount = (String) map.get("signedCount");
		// A missing count shows as 0 instead of "null".
		tvSignCount.setText((signedCount == null ? "0" : signedCount) + "人签到");
		// One size value is used for both width and height, so each avatar is square.
		int size = DensityUtil.dip2px(36);
		for (int i = 0; signed != null && i < signed.size(); i++) {
			ImageView ivHead = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = DensityUtil.dip2px(6);
			ivHead.setLayoutParams(params);
			// The grey background stays visible until the picture is drawn.
			ivHead.setBackgroundColor(getResources().getColor(R.color.greyc));
			llSignHeads.addView(ivHead);
			Glide.with(this).load((String) signed.get(i).get("headImage")).into(ivHead);
		}
		// Shown only when the value is Boolean TRUE. Absence or any other value hides it.
		tvSignMore.setVisibility(Boolean.TRUE.equals(map.get("signedMore")) ? View.VISIBLE : View.GONE);

		// The comment preview is replaced on every load. notifyDataSetChanged runs even when the
		// list stays empty.
		commentList.clear();
		List<CommentBean> comments = (List<CommentBean>) map.get("comment");
		if (comments != null) {
			commentList.addAll(comments);
		}
		adtComment.notifyDataSetChanged();
		String commentCount = (String) map.get("commentCount");
		tvCommentCount.setText("评论(" + (commentCount == null ? "0" : commentCount) + ")");
		tvCommentMore.setVisibility(Boolean.TRUE.equals(map.get("commentMore")) ? View.VISIBLE : View.GONE);

		// A missing or non-true "collect" value shows the grey icon.
		setCollected(Boolean.TRUE.equals(map.get("collect")));
		// Changed only when the key is present; otherwise the label keeps its earlier text.
		if (map.containsKey("claim")) {
			tvClaim.setText(Boolean.TRUE.equals(map.get("claim")) ? "已被商家认领" : "尚未被商家认领");
		}
		// Every load, including reloads from onRestart, leaves the page scrolled back to the top.
		svDetail.smoothScrollTo(0, 0);
	}

	private void showFarm(FarmBean farm) {
		titleBar.setTitle(farm.getFarmhouseName());
		tvName.setText(farm.getFarmhouseName());
		tvSubtitle.setText(farm.getFarmhouseSubtitle());
		Glide.with(this).load(farm.getEnvirMiniPic()).into(ivPic);
		tvScore.setText("菜品：" + farm.getDishesScore() + "   环境：" + farm.getEnvirScore() + "   服务：" + farm.getServerScore());
		// Service, facility and interest tags joined into one line; see joinTags.
		tvTags.setText(joinTags(farm.getFarmServiceTagsTexts(), farm.getFarmFacilityTagsTexts(), farm.getFarmInterestTagsTexts()));
		showOptional(llGift, tvGift, farm.getOrderGift());
		showOptional(llActive, tvActive, farm.getActivityTitle());
		tvAddress.setText(farm.getAddress());
		tvDistance.setText(farm.getDistance());
		String phone = farm.getServiceTelephone();
		// The service telephone comes first. When it is null or empty, the manager phone is used,
		// and a null manager phone gives "".
		tvPhone.setText(phone == null || "".equals(phone) ? (farm.getManagerPhone() == null ? "" : farm.getManagerPhone()) : phone);
		// When oneWord is set it goes on its own line above the brief, with a null brief shown as
		// "". Otherwise the brief is shown alone.
		tvBrief.setText(farm.getOneWord() == null || "".equals(farm.getOneWord()) ? farm.getFarmhouseBrief()
				: farm.getOneWord() + "\n" + (farm.getFarmhouseBrief() == null ? "" : farm.getFarmhouseBrief()));
		// Content rows are rebuilt on every load, like the other sections.
		llContent.removeAllViews();
		for (FarmBean.FarmContent content : farm.getFarmhouseContentList()) {
			addRow(llContent, content.getImg(), content.getName(), content.getText(), null, null);
		}
		showOptional(llReminder, tvReminder, farm.getFarmReminder());
	}

	/**
	 * Hides the container when the text is null or empty. addRow passes the same view as container
	 * and text view.
	 */
	private static void showOptional(View container, TextView tv, String text) {
		if (text == null || "".equals(text)) {
			container.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * ("wifi", null, "fishing") becomes "wifi,fishing", then "wifi  fishing". Null and empty tags
	 * are skipped, and a comma inside a tag also turns into two spaces.
	 */
	private static String joinTags(String... tags) {
		StringBuilder sb = new StringBuilder();
		for (String tag : tags) {
			if (tag != null && !"".equals(tag)) {
				if (sb.length() > 0) sb.append(",");
				sb.append(tag);
			}
		}
		return sb.toString().replace(",", "  ");
	}

	/** One row of a detail section: picture (if any), title, text and price (each if any). */
	private void addRow(LinearLayout container, String pic, String title, String text, String price, View.OnClickListener listener) {
		// Inflated with the container as parent but not attached, so it gets the container's
		// layout params. addView at the end attaches it.
		View row = LayoutInflater.from(this).inflate(R.layout.item_list_farm_detail_row, container, false);
		ImageView ivRow = (ImageView) row.findViewById(R.id.iv_farm_detail_row_pic);
		TextView tvTitle = (TextView) row.findViewById(R.id.tv_farm_detail_row_title);
		TextView tvText = (TextView) row.findViewById(R.id.tv_farm_detail_row_text);
		TextView tvPrice = (TextView) row.findViewById(R.id.tv_farm_detail_row_price);
		// A null or empty picture hides the image view; any other value is handed to Glide.
		if (pic == null || "".equals(pic)) {
			ivRow.setVisibility(View.GONE);
		} else {
			Glide.with(this).load(pic).into(ivRow);
		}
		tvTitle.setText(title);
		// Text and price each hide themselves when null or empty.
		showOptional(tvText, tvText, text);
		showOptional(tvPrice, tvPrice, price);
		if (listener != null) {
			row.setOnClickListener(listener);
		}
		container.addView(row);
	}

	/** The farm as the one navigation target (keys as BaiduNavigation reads them). */
	public List<Map> getPoints() {
		// Returns a one-element list whose map holds the farm's coordinates and name as the
		// destination. It reads farm without a null check.
		List<Map> list = new ArrayList<>();
		Map map = new HashMap();
		map.put("latitude", farm.getLatitude());
		map.put("longitude", farm.getLongitude());
		map.put("destination", farm.getFarmhouseName());
		list.add(map);
		return list;
	}

	private void setCollected(boolean collected) {
		// The orange icon means collected and the grey one means not collected.
		ivCollect.setImageDrawable(getResources().getDrawable(collected ? R.drawable.icon_collection_orange : R.drawable.icon_collection_grey));
	}

	/** presenter callback: the server's answer to the collect tap. */
	public void onCollectSuccess(String msg) {
		// The server's message is shown whatever it says.
		showShortSuccess(msg);
		// As on the route page: only the collected message turns the icon orange.
		setCollected("已收藏".equals(msg));
	}

	/** presenter callback: the check-in result (status, content) is shown on its own screen. */
	public void onSignSuccess(Map<String, Object> map) {
		// The result opens on its own screen. This one stays underneath and reloads through
		// onRestart when the user returns.
		Intent intent = new Intent(this, SignSuccess.class);
		intent.putExtra("farmhouseId", farmhouseId);
		intent.putExtra("title", getFarmName());
		intent.putExtra("status", (String) map.get("status"));
		intent.putExtra("content", (String) map.get("content"));
		startActivity(intent);
	}
}
