/*
 * Shows a swipeable set of service pages for one farmhouse, one page per MFarmhouseDetail from the
 * starting Intent, under a shared header with the price, back money and title of the page in view.
 * onCreate first checks, for each entry, whether its first picture is already cached on disk. It
 * then builds each page through initView and hands the list to a ViewPager. The page index ties
 * the pieces together: it indexes both pageViews and detailList, and pos keeps it so the image and
 * order buttons act on the visible entry.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.model.MFarmhouseDetail;
import com.ixtalix.model.MPicture;
import com.ixtalix.sqlite.UserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActFarmhouseService extends BaseActivity {
	/**
	 * Filled once in onCreate with exactly one page per detailList entry, in the same order, so a
	 * pager position is also a detailList index.
	 */
	private List<ViewGroup> pageViews = new ArrayList<ViewGroup>();
	/**
	 * Scratch fields that initView sets to the page it just built; onCreate reads them right after
	 * each call, so they only hold the last page.
	 */
	private ViewGroup view;
	private DownLoadImageView imageView;
	private TextView content,remind;
	private TextView price,backMoney; //价格
	private TextView farmhouseServiceName;//服务名称
	private ViewPager viewPager; // android-support-v4中的滑动组件
	private List<MFarmhouseDetail> detailList; //农家院住房列表
	private String farmhouseName;//农家院名称
	private Button orderBtn;
	/**
	 * Index of the page in view, set by onPageSelected; it starts at 0, which matches the first
	 * page shown.
	 */
	private int pos;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_farmhouse_roomdetail);
		closeProcessDialog1(); 
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		price = (TextView)findViewById(R.id.price);
		backMoney = (TextView)findViewById(R.id.back_money);
		orderBtn = (Button)findViewById(R.id.orderBn);
		farmhouseServiceName = (TextView)findViewById(R.id.farmhouse_service_name);
		orderBtn.setOnClickListener(new OrderOnClickListener());
		
		Intent intent = this.getIntent();
		// Expects the caller to supply a non-null list; an empty list gives a pager with no pages.
		detailList = (List<MFarmhouseDetail>) intent.getSerializableExtra("detailList");
		farmhouseName = intent.getStringExtra("farmhouseName");
		
		String[] pictureName = new String[detailList.size()];
		
		back = (ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		
		
		// Marks, per entry, whether the first picture is already under PictureRoot; entries with a
		// blank name keep false.
		boolean[] isLocalFile = new boolean[detailList.size()];
		FileHandle file = new FileHandle();
		for (int i = 0; i < detailList.size(); i++) {
			
			MFarmhouseDetail d = detailList.get(i);
			if(d.getPicture()!=null && d.getPicture().size()>0){
				pictureName[i]= d.getPicture().get(0).getPictureName();
				if(pictureName[i]==null || pictureName[i].equals("")){
					// Skips an entry with a blank picture name. That entry keeps a false
					// local-file flag; later entries are still checked.
					continue;
				}
				// Drops the extension, if any, to get the cache file name, e.g. "room1.jpg"
				// becomes "room1".
				int dot = pictureName[i].lastIndexOf(".");
				if (dot >= 0) {
					pictureName[i] = pictureName[i].substring(0, dot);
				}
			}
			// The cache file is looked up by the name without its extension, the same name that
			// setImage receives below.
			if (file.isFileExist(ConstDefinition.PictureRoot + pictureName[i])) {
				isLocalFile[i] = true;
			} else {
				isLocalFile[i] = false;
			}
			
		}

		for (int i = 0; i < detailList.size(); i++) {
			String imgPath = "";
			MFarmhouseDetail d = detailList.get(i);
			if(d.getPicture()!=null && d.getPicture().size()>0){
				 imgPath = d.getPicture().get(0).getPicturePath();
			}
			// Both branches add a page, so pageViews stays aligned with detailList even when a
			// picture path is missing.
			if (imgPath!=null && !"".equals(imgPath)) {
				initView(i);
				// An OutOfMemoryError while decoding is only logged; the page is still added,
				// without its image.
				if (isLocalFile[i]) {
					try {
						Bitmap bitmap = BitmapFactory
								.decodeFile(ConstDefinition.PictureRoot
										+ pictureName[i]);
						imageView.setImageBitmap(bitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else {
					try {
						imageView.setImage(ConstDefinition.HTTPURL + imgPath,
								pictureName[i]);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				view.invalidate();
				pageViews.add(view);
			} else {
				// Entries with no picture path get the downloadfalse placeholder image.
				initView(i);
				try {
					imageView.setImageResource(R.drawable.downloadfalse);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				view.invalidate();
				pageViews.add(view);
			}
		}

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}
	
	//导航页面数据适配器
	class GuidePageAdapter extends PagerAdapter {
		/**
		 * Cleared after the header is first filled for page 0.
		 */
		private boolean isFirst = true;
		// 返回要滑动的VIEW的个数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Pages are never removed from the pager, so instantiateItem detaches a page before adding
		 * it again; addView on a view that still has a parent would throw.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		// 这个方法用来实例化页卡
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
			((ViewPager) arg0).addView(pageViews.get(arg1));
			// onPageSelected is not called for the page shown at start, so page 0 fills the header
			// here the first time; later returns to page 0 go through onPageSelected.
			if (arg1 == 0) {
				if(isFirst){
					isFirst = false;
					MFarmhouseDetail d = detailList.get(0);
					price.setText(d.getPrice().toString());
					backMoney.setText(d.getBackMoney());
					farmhouseServiceName.setText(d.getTitle());
				}
			}
			return pageViews.get(arg1);
		}

		/**
		 * instantiateItem returns the page view itself, so an identity check is enough.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		
		@Override
		public Parcelable saveState(){
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	// 导航页面切换监听器
	class GuidePageChangeListener implements OnPageChangeListener {
		int serviceCount = detailList.size();
		int count = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			
			// Stores the selected index for the image and order listeners.
			pos = arg0;
			MFarmhouseDetail d = detailList.get(arg0);
			price.setText(d.getPrice().toString());
			backMoney.setText(d.getBackMoney());
			farmhouseServiceName.setText(d.getTitle());
		}
	}
	/**
	 * Inflates a fresh page for detailList entry pos (this parameter hides the field) and leaves
	 * it in view and imageView for the caller.
	 */
	public void initView(int pos){
		view = (ViewGroup) getLayoutInflater().inflate(R.layout.act_farmhouse_room, null);	
		//得到显示图片的布局
		imageView = (DownLoadImageView) view.findViewById(R.id.showPic);
		// Uses the full screen width and 37% of the screen height, e.g. 296 pixels when
		// screenHeight is 800; the int cast drops any fraction.
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				ConstDefinition.screenWidth, (int) (ConstDefinition.screenHeight * 0.37)));
		TextView pic = (TextView)view.findViewById(R.id.pic);
		// Alpha runs from 0 to 255, so 100 leaves the label background partly see-through.
		pic.getBackground().setAlpha(100);
		imageView.setOnClickListener(new ImgOnClickListener());
		MFarmhouseDetail d = detailList.get(pos);
		content = (TextView)view.findViewById(R.id.content);
		remind = (TextView)view.findViewById(R.id.remind);
		// Turns HTML line breaks into newlines and non-breaking spaces into tabs; replaceAll takes
		// a regex, but neither pattern has special characters.
		content.setText(d.getContent().replaceAll("</br>", "\n").replaceAll("&nbsp;", "\t"));
		remind.setText(d.getRemind().replaceAll("</br>", "\n").replaceAll("&nbsp;", "\t"));
	}
	//点击图片查看事件
	class ImgOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Reads the pos field, which is the page in view and so the page whose image was
			// tapped; it passes all of that entry's pictures.
			List<MPicture> list = detailList.get(pos).getPicture();
			if(list != null && list.size() >= 1){
				Intent it = new Intent(ActFarmhouseService.this, ActImageShow.class);
				it.putExtra("pictureList", (Serializable)list);
				startActivity(it);
			}else{
				Toast.makeText(ActFarmhouseService.this, "对不起，没有图片", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	//预定事件
	class OrderOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			MFarmhouseDetail d = detailList.get(pos);
			Bundle b = new Bundle();
			b.putDouble("price",d.getPrice());
			b.putInt("farmhouseServiceId", d.getFarmhouseServiceId());
			b.putString("farmhouseName", farmhouseName);
			// Forwards the farmhouse id from the starting Intent, or 0 if it is absent.
			b.putInt("farmhouseId", getIntent().getIntExtra("farmhouseId", 0));
			b.putInt("type", 2);
			b.putString("serviceTitle", d.getTitle());
			UserHelper user = new UserHelper(getApplicationContext());
			Intent intent;
			// queryLastedUser runs only when ConstDefinition.userid is null; either way, the same
			// bundle goes to the chosen screen.
			if(ConstDefinition.userid != null || user.queryLastedUser()){
				intent = new Intent(ActFarmhouseService.this, ActFarmhouseReservation.class);
			}else{
				intent = new Intent(ActFarmhouseService.this, ActPersonalLogin.class);
				intent.setFlags(14);
			}
			intent.putExtras(b);
			startActivity(intent);
		}
	}
	class back implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();			
		}
	}
}
