/*
 * Shows a business's profile and lets the user edit its contact details, map position and two
 * WeChat images, then save them through BusinessInfoPresenter. initView creates the presenter and
 * binds the views, and initEvents starts the load; the presenter calls back into onLoadSuccess,
 * onUploadSuccess and onSaveSuccess. The map row and the two WeChat rows start child screens whose
 * results come back through onActivityResult, keyed by the INTENT_* request codes. Picked images
 * are compressed and uploaded, and the returned server paths and coordinates are kept in fields
 * until the submit button sends them along with the edited texts.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.BusinessInfoBean;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.common.BaiduPick;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.util.Map;

public class InfoBase extends BaseActivity {
	/**
	 * Verification status codes, compared against getFarmInfoVerify() in onLoadSuccess to choose
	 * the online-time text.
	 */
	public static String VERIFY_WAITING = "1"; //待审核
	public static String VERIFY_FAILURE = "2"; //审核失败
	public static String VERIFY_SUCCESS = "3"; //审核成功
	
	/**
	 * Request codes for startActivityForResult; the two WeChat codes are also passed to
	 * uploadImage as the upload type and come back as the type argument of onUploadSuccess.
	 */
	public static int INTENT_WECHAT_PUBLIC = 1;//公共微信号
	public static int INTENT_WECHAT_SERVICER = 2;//客服微信号
	public static int INTENT_MAP = 3;
	
	private BusinessInfoPresenter pBusiness;
	private FileHandle fileHandle;
	private TextView tvFarm,tvArea,tvScenery,tvPhoneHost,tvApplyTime,tvOnlineTime,tvMap,            //基本信息
					 tvWechatPublic,tvWechatServicer;
	private EditText etServicer,etPhoneServicer,etAddress,etPhoneConsult,etQQ,etEmail,etWebsite;            //联系信息
	private ImageView ivOnlineTime,ivClearServicerName,ivClearConsultPhone,
						ivClearServicerPhone,ivClearAddress,ivClearEmail,ivClearQQ,ivClearWebsite;
	private LinearLayout llMap,llWechatPublic,llWechatServicer;
	private Button btnSubmit;
	
	/**
	 * Local paths of the compressed images; a previous one is passed to fileHandle.delSDFile
	 * before it is replaced.
	 */
	private String wechatPublicPath,wechatServicerPath;
	/**
	 * Server paths taken from the "server" entry of an upload result; they stay null until an
	 * upload succeeds on this screen, and are submitted as they are.
	 */
	private String wechatPublicPathServer,wechatServicerPathServer;
	/**
	 * Coordinates as strings, set by onLoadSuccess or by the map picker; lnglat is built only when
	 * submit is pressed.
	 */
	private String latitude,longitude,lnglat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info_base);
		// The order matters: initEvents uses the presenter and views that initView creates.
		initView();
		onCreateTitleBar();
		initEvents();
	}
	
	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {			
			@Override
			public void rightButtonOnClick() {
				//设置
				Intent intent = new Intent(InfoBase.this, SettingAbout.class);
    			startActivity(intent);
			}
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}
	@Override
	protected void initView() {
		// The presenter keeps a reference to this activity so it can call the on*Success methods
		// back.
		this.pBusiness = new BusinessInfoPresenter();
		this.pBusiness.setInfoBase(this);
		
		this.fileHandle = new FileHandle();
		
		this.tvFarm = (TextView) super.findViewById(R.id.tv_business_info_farm);
		this.tvArea = (TextView) super.findViewById(R.id.tv_business_info_area);
		this.tvScenery = (TextView) super.findViewById(R.id.tv_business_info_scenery);
		this.tvPhoneHost = (TextView) super.findViewById(R.id.tv_business_info_phone_host);
		this.tvApplyTime = (TextView) super.findViewById(R.id.tv_business_info_apply_time);
		this.tvOnlineTime = (TextView) super.findViewById(R.id.tv_business_info_online_time);
		this.ivOnlineTime = (ImageView) super.findViewById(R.id.iv_business_info_online_time);
		this.etAddress = (EditText) super.findViewById(R.id.et_business_info_contact_address);
		this.etPhoneConsult = (EditText) super.findViewById(R.id.et_business_info_phone_consult);
		this.etServicer = (EditText) super.findViewById(R.id.et_business_info_servicer);
		this.etAddress = (EditText) super.findViewById(R.id.et_business_info_contact_address);
		this.etPhoneServicer = (EditText) super.findViewById(R.id.et_business_info_phone_servicer);
		this.etEmail = (EditText) super.findViewById(R.id.et_business_info_email);
		this.etQQ = (EditText) super.findViewById(R.id.et_business_info_qq);
		this.etWebsite = (EditText) super.findViewById(R.id.et_business_info_website);
		this.tvMap = (TextView) super.findViewById(R.id.tv_business_info_map);
		this.llWechatServicer = (LinearLayout) super.findViewById(R.id.ll_business_info_wechat_servicer);
		this.llWechatPublic = (LinearLayout) super.findViewById(R.id.ll_business_info_wechat_public);
		this.tvWechatServicer = (TextView) super.findViewById(R.id.tv_business_info_wechat_servicer);
		this.tvWechatPublic = (TextView) super.findViewById(R.id.tv_business_info_wechat_public);	
		this.llMap = (LinearLayout) super.findViewById(R.id.ll_business_info_map);
		
		this.ivClearServicerName = (ImageView) super.findViewById(R.id.iv_clear_name);
		this.ivClearConsultPhone = (ImageView) super.findViewById(R.id.iv_clear_phone_consult);
		this.ivClearServicerPhone = (ImageView) super.findViewById(R.id.iv_clear_phone_servicer);
		this.ivClearAddress = (ImageView) super.findViewById(R.id.iv_clear_address);
		this.ivClearEmail = (ImageView) super.findViewById(R.id.iv_clear_email);
		this.ivClearQQ = (ImageView) super.findViewById(R.id.iv_clear_qq);
		this.ivClearWebsite = (ImageView) super.findViewById(R.id.iv_clear_website);
		
		this.btnSubmit = (Button) super.findViewById(R.id.btn_business_info_submit);
	}
	@Override
	protected void initEvents() {
		// Starts loading the stored profile; the fields are filled later by onLoadSuccess, not
		// here.
		this.pBusiness.loadBusinessInfo();
		
		// Each edit text is paired with the icon that clears it.
		super.registerEditTextClearEvent(etServicer, ivClearServicerName);
		super.registerEditTextClearEvent(etPhoneServicer, ivClearServicerPhone);
		super.registerEditTextClearEvent(etPhoneConsult, ivClearConsultPhone);
		super.registerEditTextClearEvent(etAddress, ivClearAddress);
		super.registerEditTextClearEvent(etQQ, ivClearQQ);
		super.registerEditTextClearEvent(etEmail, ivClearEmail);
		super.registerEditTextClearEvent(etWebsite, ivClearWebsite);
		
		this.llMap.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent itP = new Intent(InfoBase.this,BaiduPick.class);
				// The current coordinates are sent so the picker can start at them; they may still
				// be null if the load has not completed.
				itP.putExtra("latitude", latitude);
				itP.putExtra("longitude", longitude);
				startActivityForResult(itP,INTENT_MAP);
			}	
		});
		
		this.llWechatPublic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// mSelectList is static and shared with the picker, so it is cleared first;
				// onActivityResult then reads only index 0 of the new selection.
				NativeImageLoader.mSelectList.clear();
				NativeImageLoader.allPicNum = 1;
				Intent intentGoImagegroup = new Intent(InfoBase.this,ImageGroup.class);
				startActivityForResult(intentGoImagegroup, INTENT_WECHAT_PUBLIC);
			}	
		});
		
		this.llWechatServicer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				NativeImageLoader.mSelectList.clear();
				NativeImageLoader.allPicNum = 1;
				Intent intentGoImagegroup = new Intent(InfoBase.this,ImageGroup.class);
				startActivityForResult(intentGoImagegroup, INTENT_WECHAT_SERVICER);
			}	
		});
		
		this.btnSubmit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String servicer = etServicer.getText().toString();
				String servicerPhone = etPhoneServicer.getText().toString();
				String address = etAddress.getText().toString();
				// Longitude comes first, e.g. longitude "120.1" and latitude "30.2" give
				// "120.1,30.2"; a null coordinate is concatenated as the text "null".
				lnglat = longitude + "," + latitude;
				String consultPhone = etPhoneConsult.getText().toString();
				String qq = etQQ.getText().toString();
				String email = etEmail.getText().toString();
				String website = etWebsite.getText().toString();
				// The WeChat images are sent as server paths, so an image picked in this session
				// must finish uploading before submit for its path to be included.
				pBusiness.saveBusinessInfo(servicer, address, lnglat, servicerPhone, website, email, qq, consultPhone, 
						wechatPublicPathServer, wechatServicerPathServer);
			}
		});
	}
	
	/**
	 * Fills the screen from the loaded bean and keeps its latitude and longitude for the map
	 * picker and for submit.
	 */
	public void onLoadSuccess(BusinessInfoBean infoBean){
		this.tvFarm.setText(infoBean.getFarmhouseName());
		this.tvArea.setText(infoBean.getCityName() + ">" + infoBean.getCountryName());
		this.tvScenery.setText(infoBean.getSceneryName());
		this.tvPhoneHost.setText(infoBean.getUserPhone());
		this.tvApplyTime.setText(infoBean.getFarmCreateTime());
		
		// Only the success status shows the real online time, greys the text and hides the icon;
		// any status other than the three codes leaves the layout's defaults.
		if(VERIFY_FAILURE.equals(infoBean.getFarmInfoVerify())){
			this.tvOnlineTime.setText("请填写补充资料");
		}
		else if(VERIFY_WAITING.equals(infoBean.getFarmInfoVerify())){
			this.tvOnlineTime.setText("资料正在审核中，请勿再做修改");
		}
		else if(VERIFY_SUCCESS.equals(infoBean.getFarmInfoVerify())){
			this.tvOnlineTime.setText(infoBean.getOnlineTime());
			this.tvOnlineTime.setTextColor(getResources().getColor(R.color.grey9));
			this.ivOnlineTime.setVisibility(View.GONE);
		}

		this.etServicer.setText(infoBean.getFarmManagerName());
		this.etPhoneServicer.setText(infoBean.getManagerPhone());
		this.etAddress.setText(infoBean.getFarmhouseAddress());
		this.etPhoneConsult.setText(infoBean.getServiceTelephone());
		this.etQQ.setText(infoBean.getServiceQq());
		this.etEmail.setText(infoBean.getServiceEmail());
		this.etWebsite.setText(infoBean.getOfficialWebsite());
		
		this.latitude = infoBean.getLatitude();
		this.longitude = infoBean.getLongitude();			
		// Shows the raw coordinates; after a map pick this label is replaced by a fixed marker
		// text.
		this.tvMap.setText("经度：" + longitude + " 纬度：" + latitude);
		
		// A non-empty or null image value marks the row as uploaded, because "".equals(null) is
		// false. Only the label changes here: the server path fields are set only by
		// onUploadSuccess.
		if(!"".equals(infoBean.getServiceWechat())){
			this.tvWechatPublic.setText("已上传");
		}
		
		if(!"".equals(infoBean.getServicerWechat())){
			this.tvWechatServicer.setText("已上传");
		}
	}
	
	/**
	 * Called after the presenter saves; shows the message and closes the screen.
	 */
	public void onSaveSuccess(String info){
		showShortSuccess(info);
		finish();
	}
	
	/**
	 * type is the request code given to uploadImage; any other value is ignored.
	 */
	public void onUploadSuccess(Map info, int type){
		if(type == INTENT_WECHAT_PUBLIC){
			this.wechatPublicPathServer = (String)info.get("server");
			this.tvWechatPublic.setText("已上传");
			showUnClickableProcessDialog(this);
		}else if(type == INTENT_WECHAT_SERVICER){
			this.wechatServicerPathServer = (String)info.get("server");
			this.tvWechatServicer.setText("已上传");
			showUnClickableProcessDialog(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch requires RESULT_OK, so a cancelled pick changes nothing; an empty selection
		// is skipped too.
		if (resultCode == RESULT_OK && requestCode == INTENT_WECHAT_PUBLIC) {
			if (NativeImageLoader.mSelectList.size() > 0) {
				String picPath = NativeImageLoader.mSelectList.get(0);
				if (this.wechatPublicPath != null) {
					fileHandle.delSDFile(this.wechatPublicPath);
				}
				// Compresses with 1200 and 1200 as the size arguments and keeps the resulting
				// path, which is what gets uploaded and later deleted.
				this.wechatPublicPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
				this.pBusiness.uploadImage(this.wechatPublicPath, INTENT_WECHAT_PUBLIC);
				// Shows a progress dialog while the upload runs.
				showUnClickableProcessDialog(this);
			}
		}else if(resultCode == RESULT_OK && requestCode == INTENT_WECHAT_SERVICER){
			if (NativeImageLoader.mSelectList.size() > 0) {
				String picPath = NativeImageLoader.mSelectList.get(0);
				if (this.wechatServicerPath != null) {
					fileHandle.delSDFile(this.wechatServicerPath);
				}
				this.wechatServicerPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
				this.pBusiness.uploadImage(this.wechatServicerPath, INTENT_WECHAT_SERVICER);
				showUnClickableProcessDialog(this);
			}
		}else if(resultCode == RESULT_OK && requestCode == INTENT_MAP){
			// The picker returns the coordinates as string extras under the same keys used to send
			// them.
			this.latitude = data.getStringExtra("latitude");
			this.longitude = data.getStringExtra("longitude");			
			this.tvMap.setText("已标注");
		}
		// Passed on to the base class for every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
