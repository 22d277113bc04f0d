/*
 * Shows the settings screen: a five-row list built by setListData, a push switch saved in the
 * "jpush" preferences, and a back button. Row clicks are routed by matching the row's text against
 * string resources or literals. Depending on the row, a click opens the feedback, about or
 * password screens, shows the version, or opens a popup whose clear button deletes the tree under
 * ConstDefinition.CacheRoot. The switch starts from the saved value, true by default, and each
 * change resumes or stops JPush before committing the new value.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.CornerListView;
import com.ixtalix.baseview.SwitchButton;
import com.ixtalix.common.ConstDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActSetup extends Activity{
	private ImageView back;
	/**
	 * Created anew on each clear-cache click; itemsOnClick dismisses it, so a popup must exist
	 * before any of its buttons fire.
	 */
	private ActPopupWindow menuWindow;
	private SimpleAdapter adapter = null;
	/**
	 * Each row map has "text" and "pic" keys, bound by the adapter to the item's text and image
	 * views.
	 */
	private List<Map<String, Object>> listData = null;
	private SharedPreferences mShared;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_personal_setup);	
		Drawable drawable = getResources().getDrawable(R.color.lightgrey);
		getWindow().setBackgroundDrawable(drawable);
		CornerListView list = (CornerListView) findViewById(R.id.setting_list);
		setListData();
		back=(ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		adapter = new SimpleAdapter(getApplicationContext(), listData, R.layout.tab_setting_list_item, 
				new String[]{"pic","text"}, new int[]{R.id.iv, R.id.setting_list_item_text});
		list.setAdapter(adapter);
		list.setOnItemClickListener(new viewItemListener());
		final SwitchButton switchButton = (SwitchButton) findViewById(R.id.control_pull);
		if (mShared==null) {
			mShared = getSharedPreferences("jpush", MODE_PRIVATE);
		}
		// Defaults to true when nothing was saved, so push counts as on until the user turns it
		// off.
		boolean isChecked = mShared.getBoolean("isChecked",true);
		switchButton.setChecked(isChecked);
		switchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mShared==null) {
					mShared = getSharedPreferences("jpush", MODE_PRIVATE);
				}
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
				}else {
					JPushInterface.stopPush(getApplicationContext());
				}
				
				Editor editor = mShared.edit();
				editor.putBoolean("isChecked", isChecked);
				// commit writes synchronously, so the saved state matches the JPush call just
				// made.
				editor.commit();
			}
		});
	}
	
	/**
	 * 初始化设置模块中的列表
	 */
	private void setListData(){
		// Rows in order: feedback, clear cache, about, current version, password. Each row's text
		// is also the key onItemClick matches, so a label here and its comparison there must use
		// the same resource or literal.
		listData = new ArrayList<Map<String, Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("text", getResources().getString(R.string.sys_7));
		map.put("pic", R.drawable.infoback);
		listData.add(map);
		
		map=new HashMap<String,Object>();
		map.put("text", getResources().getString(R.string.sys_11));
		map.put("pic", R.drawable.cachecleaner);
		listData.add(map);
		
		map=new HashMap<String,Object>();
		map.put("text", getResources().getString(R.string.sys_6));
		map.put("pic", R.drawable.aboutus);
		listData.add(map);
		
		map=new HashMap<String,Object>();
		map.put("text", "当前版本");
		map.put("pic", R.drawable.currentversion);
		listData.add(map);
		
		map=new HashMap<String,Object>();
		map.put("text", getResources().getString(R.string.sys_32));
		map.put("pic", R.drawable.help);
		listData.add(map);
	}
	
	class back implements OnClickListener{

		@Override
		public void onClick(View v) {
			ActSetup.this.finish();
		}
	}
	
	class viewItemListener implements OnItemClickListener{
		/**
		 * Handles the popup's buttons; only btn_clear does any work.
		 */
		private OnClickListener    itemsOnClick      = new OnClickListener() {
			
			// Shared by DeleteFolder and every recursive deleteDirectory call; holds the outcome
			// of the last delete.
			boolean flag;
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_clear:
					String path = ConstDefinition.CacheRoot;
					DeleteFolder(path);
					break;
				default:
					break;
				}
			}
			
			// A missing path returns false; a plain file goes to the activity's deleteFile, and a
			// directory to deleteDirectory.
			public boolean DeleteFolder(String sPath){
				flag = false;
				File file = new File(sPath);
				if(!file.exists()){
					return flag;
				}else{
					if(file.isFile())
						return deleteFile(sPath);
					else
						return deleteDirectory(sPath);
				}
			}
			// Files are deleted directly and subdirectories recursively, stopping at the first
			// failed delete; the directories themselves stay. Example: cache/a.jpg and
			// cache/img/b.jpg are deleted while cache and cache/img remain. Returns true whenever
			// sPath names an existing directory.
			public boolean deleteDirectory(String sPath){
				if(!sPath.endsWith(File.separator)){
					sPath = sPath +File.separator;
				}
				File dirFile = new File(sPath);
				if(!dirFile.exists()||!dirFile.isDirectory()){
					return false;
				}
				flag = true;
				File[] files = dirFile.listFiles();
				for(int i=0;i<files.length;i++){
					if(files[i].isFile()){
						files[i].getAbsolutePath();
						flag = files[i].delete();
						if(!flag)
							break;
						}else{
						flag = deleteDirectory(files[i].getAbsolutePath());
						if(!flag)
							break;
					}
				}
				return true;
			}
		};
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Routing uses the displayed text, not the position, so reordering rows in setListData
			// does not change what each row does.
			TextView tv=(TextView)view.findViewById(R.id.setting_list_item_text);
			String s=tv.getText().toString();
			
			
			/*关于我们*/
			if (s.equals(getResources().getString(R.string.sys_6))) {
				Intent intent=new Intent(ActSetup.this,ActHelp.class);
				startActivity(intent);
			}
			/*清除缓存*/
			else if(s.equals(getResources().getString(R.string.sys_11))){
				String path = ConstDefinition.CacheRoot;
				menuWindow = new ActPopupWindow(ActSetup.this, itemsOnClick,new File(path));
				menuWindow.showAtLocation((View) ActSetup.this.findViewById(R.id.setting_list), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			/*意见反馈*/
			else if(s.equals(getResources().getString(R.string.sys_7))){
				Intent i=new Intent(ActSetup.this,ActSuggestion.class);
				startActivity(i);
			}/**修改密码*/
			else if(s.equals(getResources().getString(R.string.sys_32))){
				Intent i=new Intent(ActSetup.this,ActPasswordBack.class);
				startActivity(i);
			}
			else if(s.equals("当前版本")){
				// Shows an empty version after "V" when getVersionName found none.
				Toast.makeText(getApplicationContext(), "当前版本号为：V "+getVersionName(), Toast.LENGTH_LONG).show();
			}
			else if(s.equals("邀请好友使用熊猫导游")){
				shareMsg(ActSetup.this, "ActSetup", "你好", "欢迎使用熊猫导游！http://www.travelapp.example/", null);
			}
		}
		
		/**
		 * Reads this package's versionName from PackageManager; a null or empty name, or any
		 * exception, yields "".
		 */
		private String getVersionName() 
		{ 
			String versionName = "";
			try 
			{ 
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				versionName = pi.versionName; 
				if (versionName == null || versionName.length() <= 0) 
				{ 
					versionName = "";
				}
			} 
			catch (Exception e)
			{ 
				e.printStackTrace();
			} 
			return versionName;
		} 
		/**
		 * text/plain when imgPath is null or empty; an existing file gives image/png with its Uri
		 * as EXTRA_STREAM; a path naming no file sets no type. FLAG_ACTIVITY_NEW_TASK lets a
		 * non-activity context start the chooser.
		 */
		public void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
				String imgPath) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					if (imgPath == null || imgPath.equals("")) {
					intent.setType("text/plain"); // 纯文本
					} else {
					File f = new File(imgPath);
					if (f != null && f.exists() && f.isFile()) {
					intent.setType("image/png");
					Uri u = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, u);
				}
				}
					intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
					intent.putExtra(Intent.EXTRA_TEXT, msgText);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(Intent.createChooser(intent, activityTitle));
				}
		
		
	}
	
}
