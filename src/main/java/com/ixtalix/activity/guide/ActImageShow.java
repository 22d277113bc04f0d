/*
 * Full-screen pager that shows the pictures passed in the intent, starting at a given position,
 * with a "current/total" counter. onCreate resolves each picture to a local file path or a remote
 * URL, storing the results in urls and isLocalFile at the same indexes as listPicture;
 * GuidePageAdapter builds each page through getView, which decodes local files itself and hands
 * remote paths to DragImageView. NetworkHandle.flag is set on entry and cleared on exit, and
 * leaving by the back key or by tapping an image first calls closeThreads on the attached pages.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.BasePagerAdapter;
import com.ixtalix.activity.common.comment.BaseViewPager;
import com.ixtalix.activity.common.DragImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MPicture;

import java.util.List;

/**
 * 导览--图片浏览
 */
public class ActImageShow extends Activity {
	private DragImageView imageView = null;
	/**
	 * Holds the start page from the intent; page changes update only the counter text, not this
	 * field.
	 */
	private int currentPosition = 0;
	public int getcurrentPosition() {
		return currentPosition;
	}
	public void setcurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	private TextView current_pic;
	private TextView total_pic;
	List<MPicture> listPicture;
	/**
	 * Static; the adapter records the DragImageView of the current page in its mCurrentView.
	 */
	public static BaseViewPager viewPager;
	/**
	 * 1 means pictures are looked up under PictureRoot by name without extension; any other value,
	 * including the default -1, looks under Download by full name.
	 */
	private int type;
	String[] urls;
	boolean[] isLocalFile;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
		setContentView(R.layout.muti_image_flipper);
		// Set here and cleared on both exit paths, closeThreads plus finish.
		NetworkHandle.flag = true;
		// 取得屏幕分辨率大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored globally and used as the size of every page's image.
		ConstDefinition.screenWidth = dm.widthPixels;
		ConstDefinition.screenHeight = dm.heightPixels;
		// 选中的图片的编号
		Intent intent = this.getIntent();
		// 传递参数：
		listPicture = (List<MPicture>) intent.getSerializableExtra("pictureList");
		currentPosition = intent.getIntExtra("currentPosition", 0);
		type = intent.getIntExtra("type", -1);
		FileHandle fileHandle=new FileHandle();
		// Both arrays match listPicture in length, so index i describes picture i in getView.
		urls=new String[listPicture.size()];
		isLocalFile=new boolean[listPicture.size()];
		// 确定每张图片是本地文件还是网络地址
		for(int i=0;i<listPicture.size();i++){
			MPicture picture=listPicture.get(i);
			String pictureName=picture.getPictureName();
			if (pictureName == null || pictureName.equals("")) {
				// An entry with an empty name keeps a null URL and false, so getView treats it as
				// remote; later entries are still checked.
				continue;
			}else{
				if(type==1){
					// For "view.jpg" the file checked is PictureRoot + "view".
					pictureName=pictureName.substring(0,pictureName.lastIndexOf("."));
					if(fileHandle.isFileExist(ConstDefinition.PictureRoot+pictureName)){
						urls[i]=ConstDefinition.PictureRoot+pictureName;
						isLocalFile[i]=true;
					}else{
						isLocalFile[i]=false;
						urls[i]=ConstDefinition.HTTPURL+picture.getPicturePath();
					}
				}else{
					if(fileHandle.isFileExist(ConstDefinition.Download+pictureName)){
						urls[i]=ConstDefinition.Download+picture.getPictureName();
						isLocalFile[i]=true;
					}else{
						isLocalFile[i]=false;
						urls[i]=ConstDefinition.HTTPURL+picture.getPicturePath();
					}					
				}
			}
		}
		viewPager = (BaseViewPager) findViewById(R.id.view_pager);
		current_pic = (TextView) findViewById(R.id.current_pic);
		total_pic = (TextView) findViewById(R.id.total_pic);
		total_pic.setText("/"+String.valueOf(listPicture.size()));
		current_pic.setText(String.valueOf(currentPosition+1));
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setCurrentItem(currentPosition);
		/* 注册页面改变监听对象，当页面有状态改变的时候触发该对象 */
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * 生成第i张图片的页面视图
	 */
	public View getView(MPicture picture, int i) {
		LinearLayout llayout = new LinearLayout(this);
		// The field always holds the view of the most recently built page.
		imageView = new DragImageView(this);
		String pictureName=picture.getPictureName();
		if (pictureName != null && !pictureName.equals("")) {
			// The stripped name is passed to DragImageView.setImage with the remote path.
			pictureName=pictureName.substring(0,pictureName.lastIndexOf("."));
		}
		if(isLocalFile[i]){
			try{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for
				// the decoded bitmap.
				imageView.setImageBitmap(BitmapFactory.decodeFile(urls[i], opt));
			}catch (OutOfMemoryError e) {
				// 内存不足时缩小采样再加载
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				opt.inTempStorage = new byte[12 * 1024];
				// The retry decodes at half width and height, so a 2000x1500 file becomes
				// 1000x750, a quarter of the pixels.
				opt.inSampleSize = 2;
				imageView.setImageBitmap(BitmapFactory.decodeFile(urls[i], opt));
			}
		}else{
			// Remote entries with no path, including those with an empty name, show the loading
			// drawable instead.
			if (picture.getPicturePath() == null) {
				imageView.setImageResource(R.drawable.loading);
			} else {
				imageView.setImage(ConstDefinition.HTTPURL
						+ picture.getPicturePath(),pictureName);
			}
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ConstDefinition.screenWidth,
				ConstDefinition.screenHeight );
		imageView.setLayoutParams(lp);
		imageView.setOnClickListener(new ClickListener());
		llayout.addView(imageView);
		return llayout;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count runs the shutdown once when back is held down.
		if (keyCode == KeyEvent.KEYCODE_BACK) {//返回时关闭图片加载线程
			if (event.getRepeatCount() == 0) {
					closeThreads();
					NetworkHandle.flag = false;
					this.finish();
			}
		}
		return false;
	}
	private void closeThreads() {
		// Only pages the pager currently holds as children are reached; each is a LinearLayout
		// from getView with its DragImageView at index 0.
		for (int j = 0; j < viewPager.getChildCount(); j++) {
			View page = viewPager.getChildAt(j);
			if (page instanceof LinearLayout && ((LinearLayout) page).getChildAt(0) instanceof DragImageView) {
				((DragImageView) ((LinearLayout) page).getChildAt(0)).closeThread();
			}
		}
	}
	/**
	 * 处理图像点击事件.
	 */
	class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			closeThreads();
			NetworkHandle.flag = false;
			finish();
		}
	}

	/**
	 * 为ViewPager创建Adapter类
	 */
	class GuidePageAdapter extends BasePagerAdapter {
		public GuidePageAdapter() {
			// The page count is fixed at the list size given when the adapter is created.
			super(listPicture.size());
		}

		public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
			super.setPrimaryItem(container, position, object);
			// The cast relies on every page object being the LinearLayout built by getView, with
			// the image as its first child.
			viewPager.mCurrentView = (DragImageView) ((LinearLayout) object).getChildAt(0);
		}
		
		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			View view = getView(listPicture.get(position), position);
			((ViewPager) collection).addView(view);
			return view;
		}
	}
	/**
	 * 界面发生变化
	 *
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * 当前页面在滑动的时候会调用此方法，在滑动被停止之前，此方法会一直得到调用。 arg0 当前页面及你点击滑动的页面 arg1
		 * 当前页面偏移的百分比 arg2 当前页面偏移的像素位置
		 */
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * 此方法在页面被选中时调用 parma position 新的页面索引位置
		 *
		 * @param position
		 */
		public void onPageSelected(int position) {
			// Positions start at 0, so the third page shows "3" next to "/N".
			current_pic.setText(String.valueOf(position+1));
		}
		/**
		 * 此方法是在状态改变的时候调用 其中arg0有3个值：0（什么都没做）、1（开始滑动）、2（滑动结束）
		 */
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}
