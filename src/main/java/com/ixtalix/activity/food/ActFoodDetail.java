/*
 * Shows one restaurant's detail page. onCreate binds every view and click handler and reads shopId
 * and an optional distance string from the launching intent. init then asks ShophttpService for
 * the shop, and its callback fills the header, rating, price, phone, recommendation and first
 * comments. Fields such as phone, address, shopTitle, latitude, longitude, picUrl and
 * commentPeople are written by that callback and read by the click handlers, so those handlers see
 * empty or zero values until a load succeeds. Error reports run from popup list to confirmation
 * dialog to sendErro, sharing state through erroSelect and errorInfo.
 */
package com.ixtalix.activity.food;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommonAround;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageManager;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MPicture;
import com.ixtalix.model.ShopData;
import com.ixtalix.service.CollectionHttpService;
import com.ixtalix.service.ErrorCorrectionHttpService;
import com.ixtalix.service.HttpServiceHelper.IOnHttpRequeseListener;
import com.ixtalix.service.ShophttpService;
import com.ixtalix.sqlite.UserHelper;
import com.ixtalix.util.ShopJsonUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActFoodDetail extends BaseActivity {
	private LinearLayout back;
	private DownLoadImageView PoiPicMain;
	private LinearLayout ltel;
	private TextView shopName, infoShopName;
	private TextView Location;
	private TextView shopDistance;
	/**
	 * distace comes from the intent extra shopDistance and may be null; the load callback replaces
	 * null with "0m" before showing it.
	 */
	private String distace, address;
	private RatingBar gradeAvg;
	private TextView cost;
	private TextView scoreInfo;
	private TextView recommendText;
	private String phone;
	private TextView commentcountText;
	private TextView FindAllComment;
	private TextView findErro;
	private NoScrollListView commentList;
	private AdtFoodDetailListAdapter myAdapter;
	private String shopTitle, shopType;
	private double score;
	private int shopId;
	private Double peopleCost;
	private int commentPeople;
	/**
	 * Kind of error chosen in the popup, 0 to 4 from getPicSelect, or 5 for cancel; it stays -1
	 * until a row is picked. dialog and sendErro both read it, so it must be set before either
	 * runs.
	 */
	private int erroSelect = -1;
	private String shopIcon;
	private String shopCountry;
	/**
	 * Comments returned with the shop; the load replaces this list with shopData.getComment(),
	 * which may be null.
	 */
	private ArrayList<CommentData> lst = new ArrayList<CommentData>();
	private String recommend;
	private ArrayList<String> picUrl = new ArrayList<String>();// 图片网址集合
	private double longitude;
	private ImageView collection;
	private ImageView cancelcollection;
	private ProgressBar progress;
	private TextView shopPhone;
	private ShopData shopData;
	private View line;
	private ScrollView sv;
	private Context context;
	/**
	 * Text sent with an error report. It is null for duplicate and closed reports, and when the
	 * prefilled address or phone is confirmed unchanged.
	 */
	private String errorInfo = null;
	private LinearLayout seeComments, peopleComments, findAllComments;
	private RelativeLayout shopMap;
	private double latitude;
	private Animation Anim_Alpha;// 透明度
	/**
	 * Built on the first tap of the error-report link and reused on later taps.
	 */
	private ActCenterPopWindow pWindowFindErro;
	private ErrorCorrectionHttpService errorCorrectionHttpService;
	private ShophttpService shophttpService;
	private CollectionHttpService coHttpService;
	private LinearLayout mAround;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_food_detail);
		progress = (ProgressBar) findViewById(R.id.progress);

		context = this;
		coHttpService = new CollectionHttpService(context);
		shophttpService = new ShophttpService(context);
		errorCorrectionHttpService = new ErrorCorrectionHttpService(context);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new back());
		shopPhone = (TextView) findViewById(R.id.shopPhone);
		line = findViewById(R.id.line);
		sv = (ScrollView) findViewById(R.id.scrollList);
		PoiPicMain = (DownLoadImageView) findViewById(R.id.poiPicMain_poiDetail);
		PoiPicMain.setOnClickListener(new ImgOnClickListener());
		collection = (ImageView) findViewById(R.id.collection_bt_poiDetail);
		collection.setOnClickListener(new btncollection());
		collection.setOnLongClickListener(new btnlongcollection());			
		cancelcollection = (ImageView) findViewById(R.id.canceln_collection_bt_poiDetail);
		cancelcollection.setOnClickListener(new btncancelcollection());
		cancelcollection.setOnLongClickListener(new btnlongcancelcollection());			
		shopName = (TextView) findViewById(R.id.shopName);
		infoShopName = (TextView) findViewById(R.id.addName);
		Location = (TextView) findViewById(R.id.addInfo);
		shopDistance = (TextView) findViewById(R.id.addDis);
		gradeAvg = (RatingBar) findViewById(R.id.avgRating);
		scoreInfo = (TextView) findViewById(R.id.score);
		cost = (TextView) findViewById(R.id.cost);
		recommendText = (TextView) findViewById(R.id.recoFood);
		commentcountText = (TextView) findViewById(R.id.comcount);
		ltel = (LinearLayout) findViewById(R.id.food_tel_layout);
		ltel.setOnClickListener(new phone());
		seeComments = (LinearLayout) findViewById(R.id.seeComments);
		seeComments.setOnClickListener(new comment());
		peopleComments = (LinearLayout) findViewById(R.id.peopleComments);
		peopleComments.setOnClickListener(new peopleComments());
		findAllComments = (LinearLayout) findViewById(R.id.findAllComments);
		findAllComments.setOnClickListener(new findAllComments());		
		FindAllComment = (TextView) findViewById(R.id.find);
		LinearLayout backGround = (LinearLayout) findViewById(R.id.backGround);
		// setAlpha takes 0 to 255, so 130 makes the background roughly half transparent.
		backGround.getBackground().setAlpha(130);
		findErro = (TextView) findViewById(R.id.erroInfoCorrect);
		findErro.setOnClickListener(new btnFindErro());
		shopMap = (RelativeLayout) findViewById(R.id.shopMap);
		shopMap.setOnClickListener(new shopMap());
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// shopDistance may be absent and then reads as null.
		shopId = this.getIntent().getExtras().getInt("shopId");
		distace = this.getIntent().getExtras().getString("shopDistance");
		commentList = (NoScrollListView) findViewById(R.id.commentList_poiDetail);
		myAdapter = new AdtFoodDetailListAdapter(this);
		commentList.setAdapter(myAdapter);
		// The spinner started here is stopped in each outcome branch of the load callback in init.
		startProgress(progress);	
		mAround = (LinearLayout) findViewById(R.id.around);	
		mAround.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the nearby-places screen around this shop; latitude and longitude are
				// still 0.0 if the load has not succeeded.
				Intent intent = new Intent(ActFoodDetail.this,CommonAround.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("currentType", 9);
				intent.putExtra("firstType", 1);
				startActivity(intent);
			}
		});
		// init runs last because its callback writes into the views and the adapter bound above.
		init();
	}

	protected void init() {
		// queryLastedUser runs before ConstDefinition.userid is read for the request; its boolean
		// result is ignored here.
		UserHelper helper = new UserHelper(this.getApplicationContext());
		helper.queryLastedUser();
		shophttpService.searchById(shopId, ConstDefinition.userid,
				new IOnHttpRequeseListener() {

					@Override
					public void finished(String jsonRes) {
						// Clears the adapter first, so comments from an earlier response are not
						// left ahead of the new ones.
						myAdapter.commentListData.clear();
						if (jsonRes == null) {
							Toast.makeText(ActFoodDetail.this, "服务器连接失败",
									Toast.LENGTH_SHORT).show();
							endProgress(progress);
						} else {
							JSONObject jo;
							try {
								jo = new JSONObject(jsonRes);
								// Expects an object with a boolean success and, when true,
								// result.info holding the shop; a missing key throws JSONException
								// and ends in the failure toast.
								if (jo.getBoolean("success")) {
									JSONObject shopJsonObject = jo.getJSONObject(
											"result").getJSONObject("info");
									shopData = ShopJsonUtils
											.getShopData(shopJsonObject);
									picUrl = shopData.picUrls;
									// This local shadows the picUrl field. It holds only the first
									// picture path, or null when there is none, while the field
									// keeps the whole list for the gallery.
									String picUrl = null;
									if (ActFoodDetail.this.picUrl.size() != 0) {
										picUrl = ActFoodDetail.this.picUrl.get(0);
									}
									shopTitle = shopData.name;
									address = shopData.address;
									peopleCost = shopData.cost_avg;
									score = shopData.grade_avg;
									// Keeps one decimal place: a grade of 3 shows as 3.0 and 4.56
									// as 4.6.
									DecimalFormat df = new DecimalFormat(
											"######0.0");
									String strScore = df.format(score);
									phone = shopData.phone;
									commentPeople = shopData.commentNum;
									recommend = shopData.recommend;
									longitude = shopData.longitude;
									latitude = shopData.latitude;
									shopIcon = shopData.iconUrl;
									shopType = shopData.typeName;
									shopCountry = shopData.countryName;
									// The server's iscollection flag decides which one of the two
									// favourite icons is visible.
									if (shopData.iscollection){
										collection.setVisibility(View.GONE);
										cancelcollection.setVisibility(View.VISIBLE);
									}
									else{
										collection.setVisibility(View.VISIBLE);
										cancelcollection.setVisibility(View.GONE);
									}
									// With no pictures, the shop icon URL is loaded as is; a
									// picture path gets ConstDefinition.HTTPURL prepended first.
									if (picUrl == null) {
										ImageManager.Load(shopIcon,
												PoiPicMain,
												ImageManager.options);
									} else {
										ImageManager.Load(ConstDefinition.HTTPURL
												+ picUrl,
												PoiPicMain,
												ImageManager.options);
									}
									shopName.setText(shopTitle);
									infoShopName.setText(shopTitle);
									Location.setText(address);
									// A missing distance shows as "<0m"; a passed "300m" shows as
									// "<300m".
									if (distace == null)
										distace = "0m";
									shopDistance.setText("<" + distace);
									cost.setText("¥"
											+ String.valueOf(peopleCost));
									gradeAvg.setRating((float) score);
									scoreInfo.setText(strScore + "分");
									commentcountText.setText("(" + commentPeople
											+ ")");
									// An empty recommendation is replaced by placeholder text. The
									// phone field keeps its empty value, so the dial handler can
									// still detect it.
									if (recommend == null
											|| recommend.equals("")) {
										recommend = "暂无推荐";
									}
									if (phone == null || phone.equals("")) {
										shopPhone.setText("暂无商家号码");
									} else {
										shopPhone.setText(phone);
									}
									recommendText.setText(recommend);
									FindAllComment.setText("查看全部"
											+ commentPeople + "条评价");
									lst = shopData.getComment();
									// An empty list and a null list both hide the divider and the
									// comment list; only a non-empty list reaches dealSuccessData.
									if (lst != null && lst.size() == 0) {
										line.setVisibility(View.GONE);
										commentList.setVisibility(View.GONE);
									} else {
										if (lst == null) {
											line.setVisibility(View.GONE);
											commentList.setVisibility(View.GONE);
											endProgress(progress);
											return;
										}
										dealSuccessData(lst);
									}
									// Reached after an empty list or after dealSuccessData; the
									// null case already returned above.
									endProgress(progress);
								} else {
									Toast.makeText(ActFoodDetail.this, "加载失败",
											Toast.LENGTH_SHORT).show();
									endProgress(progress);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(ActFoodDetail.this, "加载失败",
										Toast.LENGTH_SHORT).show();
								endProgress(progress);
							}
						}
					}
				});
	}

	/**
	 * Stops the spinner, appends the comments to the adapter list that the load callback cleared,
	 * and redraws it.
	 */
	private void dealSuccessData(ArrayList<CommentData> resultList) {
		endProgress(progress);
		myAdapter.commentListData.addAll(resultList);
		myAdapter.notifyDataSetChanged();
		sv.smoothScrollTo(0, 0);// 滚动变换至顶端
	}
	private void findComments(){
		// commentPeople is the server's count, not the size of lst. A shop with a non-zero count
		// opens the full list even if no comments came with the detail.
		if (commentPeople == 0) {
			Toast.makeText(getApplicationContext(), "暂没有评论，欢迎点评", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 进入全部评论页面
			Intent intent = new Intent(ActFoodDetail.this,
					ActSeeFoodComments.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("shopName", shopTitle);
			intent.putExtra("shopScore", score);
			intent.putExtra("shopCommentCount", commentPeople);
			intent.putExtra("type", 9);
			startActivity(intent);
		}
	}

	// 填充错误信息选择
	private void initFilterSelect(ListView view) {
		// SimpleAdapter copies erroChoose into item_name and erroChooseId into item_id, so each
		// row carries its numeric id as text.
		SimpleAdapter adapter = new SimpleAdapter(context, getPicSelect(),
				R.layout.item_listview, new String[] { "erroChoose",
						"erroChooseId" }, new int[] { R.id.item_name,
						R.id.item_id });
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				TextView tv_price = (TextView) view
						.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				// The id is read back from the row's text. If item_name is not found, erroSelect
				// keeps its previous value.
				if (tv_price != null) {
					erroSelect = Integer.parseInt(tv_id.getText().toString());
				}
				// Ids 0 to 4 each open the confirmation dialog; 5, the cancel row, falls to
				// default.
				switch (erroSelect) {
				case 0:
					dialog();
					break;
				case 1:
					dialog();
					break;
				case 2:
					dialog();
					break;
				case 3:
					dialog();
					break;
				case 4:
					dialog();
					break;
				default:
					break;
				}
				// The popup closes for every row, before the dialog is answered.
				pWindowFindErro.dismiss();
			}
		});
	}

	// 点击提交/取消 提示窗口
	protected void dialog() {
		// The dialog's content depends on erroSelect. For a value outside 0 to 4, only the
		// negative button is added.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View erroInfo = LayoutInflater.from(this).inflate(
				R.layout.erro_info_dialog, null);
		final EditText erro = (EditText) erroInfo.findViewById(R.id.erroInfo);
		switch (erroSelect) {
		case 0:
			builder.setMessage("确认商家位置有误?");
			builder.setView(erroInfo);
			// The current address is prefilled. If the user confirms without editing it, errorInfo
			// becomes null, so no replacement text is sent.
			erro.setText(address);
			builder.setPositiveButton(R.string.sys_3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							errorInfo = erro.getText().toString();
							if(errorInfo.equals(address)){
								errorInfo = null;
							}
							sendErro();
						}
					});
			break;
		case 1:
			builder.setMessage("确认商家电话有误?");
			builder.setView(erroInfo);
			// Same as the address case but with the phone: unchanged text is sent as null.
			erro.setText(phone);
			builder.setPositiveButton(R.string.sys_3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							errorInfo = erro.getText().toString();
							if(errorInfo.equals(phone)){
								errorInfo = null;
							}
							sendErro();
						}
					});
			break;
		case 2:
			// Duplicate and closed reports need no text, so no edit view is shown and errorInfo is
			// set to null.
			builder.setMessage("确认商家重复?");
			builder.setPositiveButton(R.string.sys_3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							errorInfo = null;
							sendErro();
						}
					});
			break;
		case 3:
			builder.setMessage("确认商家关闭?");
			builder.setPositiveButton(R.string.sys_3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							errorInfo = null;
							sendErro();
						}
					});
			break;
		case 4:
			// Free text with no prefill; whatever is typed, even an empty string, is sent.
			builder.setMessage("其他建议?");
			builder.setView(erroInfo);
			builder.setPositiveButton(R.string.sys_3,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							errorInfo = erro.getText().toString();
							sendErro();
						}
					});
			break;
		}
		// Added for every case; it only closes the dialog and sends nothing.
		builder.setNegativeButton(R.string.sys_2,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// 提交错误信息
	private void sendErro() {
		// Sends the shop id, the chosen kind and errorInfo. The callback only shows a toast for
		// success, a failed or unparsable reply, or no reply.
		errorCorrectionHttpService.correctErro(shopId, erroSelect, errorInfo,
				new IOnHttpRequeseListener() {

					@Override
					public void finished(String jsonRes) {
						if (jsonRes == null) {
							Toast.makeText(getApplicationContext(), "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								JSONObject jobject = new JSONObject(jsonRes);
								if (jobject.getBoolean("success")) {
									Toast.makeText(getApplicationContext(),
											"提交成功，感谢您为消费者提供准确的商家信息",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(), "提交失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "提交失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	// 填充选择数组
	private List<Map<String, Object>> getPicSelect() {
		// Six rows in display order. Each erroChooseId string is the case number handled in
		// initFilterSelect and dialog, so renumbering a row changes which dialog it opens.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("erroChoose", "商家位置有误");
		map.put("erroChooseId", "0");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("erroChoose", "商家电话有误");
		map1.put("erroChooseId", "1");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("erroChoose", "商家重复");
		map2.put("erroChooseId", "2");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("erroChoose", "商家已关");
		map3.put("erroChooseId", "3");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("erroChoose", "其他建议");
		map4.put("erroChooseId", "4");
		list.add(map4);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("erroChoose", "取消");
		map5.put("erroChooseId", "5");
		list.add(map5);
		return list;
	}

	class back implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	class comment implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			// Does nothing until the shop has loaded, because the comment screen is given its id,
			// name, icon, type and country.
			if (shopData != null) {
				intent.putExtra("shopId", shopData.id);
				intent.putExtra("shopName", shopData.name);
				intent.putExtra("shopICon", shopIcon);
				intent.putExtra("shopType", shopType);
				intent.putExtra("shopCountry", shopCountry);
				intent.setClass(context, ActFoodComment.class);
				startActivity(intent);
			}

		}
	}

	// 图片的点击事件
	class ImgOnClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Before a successful load, picUrl is still the empty list from its initialiser, so
			// the toast shows.
			if (picUrl == null || picUrl.size() < 1) {
				Toast.makeText(ActFoodDetail.this, "没有更多图片",
						Toast.LENGTH_SHORT).show();
				return;
			}
			List<MPicture> lst = new ArrayList<MPicture>();
			MPicture p;
			for (String path : picUrl) {
				p = new MPicture();
				p.setPicturePath(path);
				// The name is built from the path's hash code, so the same path always gives the
				// same file name.
				p.setPictureName(path.hashCode() + ".jpg");
				lst.add(p);

			}
			Intent it = new Intent(ActFoodDetail.this, ActImageShow.class);
			// The cast holds because lst is an ArrayList, which implements Serializable.
			it.putExtra("pictureList", (Serializable) lst);
			startActivity(it);
		}
	}

	class phone implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// ACTION_DIAL only opens the dialer with the number filled in; the intent is started
			// only when phone is non-empty.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + phone));
			if (phone != null && !phone.equals("")) {
				startActivity(phoneIntent);
			} else {
				Toast.makeText(ActFoodDetail.this, "暂无商家号码",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class peopleComments implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			findComments();
		}

	}

	class findAllComments implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			findComments();
		}

	}

	class shopMap implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// shopTitle is set only by a successful load, so taps before that do nothing.
			if (shopTitle != null && !shopTitle.equals("")) {
				Intent intent = new Intent(ActFoodDetail.this,
						ActNavigation.class);
				intent.putExtra("desLongitude", longitude);
				intent.putExtra("desLatitude", latitude);
				intent.putExtra("desName", shopTitle);
				startActivity(intent);
			}

		}

	}

	class btnFindErro implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The popup and its list are built once. Later taps only show it again, and
			// initFilterSelect is not repeated because the adapter and listener stay on the list.
			if (pWindowFindErro != null) {
				pWindowFindErro.showAtLocation(
						(View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
			} else {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.act_erro_find_center,
						null);
				pWindowFindErro = new ActCenterPopWindow(context, view);
				pWindowFindErro.showAtLocation(
						(View) findViewById(R.id.main), Gravity.CENTER, 0, 0);
				initFilterSelect((ListView) view.findViewById(R.id.center));
			}
		}

	}
	//按钮单击事件
	class btncollection implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The fade animation plays on the tapped icon whatever the login state.
			Anim_Alpha = AnimationUtils.loadAnimation(ActFoodDetail.this, R.anim.alpha_action);
			arg0.startAnimation(Anim_Alpha);
			UserHelper helper = new UserHelper(getApplicationContext());
			// Opens the login screen only when no user id is in memory and queryLastedUser finds
			// no stored user; otherwise the add request goes out with ConstDefinition.userid.
			if (ConstDefinition.userid == null && !helper.queryLastedUser()) {
				Intent intent = new Intent(ActFoodDetail.this, ActPersonalLogin.class);
				intent.addFlags(3);
				ActFoodDetail.this.startActivity(intent);
			} else {
				coHttpService.add(ConstDefinition.userid, shopId,
						new IOnHttpRequeseListener() {
							@Override
							public void finished(String jsonRes) {
								if (jsonRes == null) {
									Toast.makeText(ActFoodDetail.this,
											"服务器连接失败", Toast.LENGTH_SHORT)
											.show();
									endProgress(progress);
								} else {
									JSONObject jo;
									try {
										jo = new JSONObject(jsonRes);
										// On success the icons swap so the cancel icon shows. A
										// false success or a parse error leaves both icons
										// unchanged and shows no message.
										if (jo.getBoolean("success")) {
											collection.setVisibility(View.GONE);
											cancelcollection.setVisibility(View.VISIBLE);
											Toast.makeText(ActFoodDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										}
								}
							}
						});
			}
		}
	}

	class btncancelcollection implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Anim_Alpha = AnimationUtils.loadAnimation(ActFoodDetail.this, R.anim.alpha_action);
			arg0.startAnimation(Anim_Alpha);
			// Within this class, the cancel icon is made visible only when the load reports
			// iscollection or an add succeeds. This handler sends del with ConstDefinition.userid
			// and makes no login check.
			coHttpService.del(ConstDefinition.userid, shopId,
					new IOnHttpRequeseListener() {
						@Override
						public void finished(String jsonRes) {
							if (jsonRes == null) {
								Toast.makeText(ActFoodDetail.this, "服务器连接失败",Toast.LENGTH_SHORT).show();
								endProgress(progress);
							}
							else {
								JSONObject jo;
								try {
									jo = new JSONObject(jsonRes);
									if (jo.getBoolean("success")) {
										// Mirrors the add success branch by bringing the add icon
										// back.
										collection.setVisibility(View.VISIBLE);
										cancelcollection.setVisibility(View.GONE);
										Toast.makeText(ActFoodDetail.this,"已取消收藏", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}
	//长按事件
	class btnlongcollection implements OnLongClickListener{
		@Override
		public boolean onLongClick(View arg0) {
			// Shows a label toast near the icon. Returning true consumes the long press, so no
			// click follows it.
			Toast toast = Toast.makeText(getApplicationContext(), "收藏",Toast.LENGTH_LONG);
			int x = collection.getHeight();
			int y = collection.getTop();
			// The offsets come from the add icon's height and top plus fixed amounts: an icon 40
			// high with top 20 puts the toast at x 190, y 150.
			toast.setGravity(Gravity.TOP, x  + 150, y + 130);
			toast.show();
			return true;
		}
		
	}
	class btnlongcancelcollection implements OnLongClickListener{
		@Override
		public boolean onLongClick(View arg0) {
			Toast toast = Toast.makeText(getApplicationContext(), "取消收藏",Toast.LENGTH_LONG);
			// Positioned from the add icon's height and top, the same way as in the handler above.
			int x = collection.getHeight();
			int y = collection.getTop();
			toast.setGravity(Gravity.TOP, x + 150, y + 130);
			toast.show();
			return true;
		}
		
	}
}
