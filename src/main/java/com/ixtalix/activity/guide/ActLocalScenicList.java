/*
 * Lists the scenic spots stored in the local "scenicV3" table and lets the user delete one with a
 * long press. Each onResume calls updateData, which rereads the table into a new list, binds a new
 * AdtLocalScenic to the ListView and shows a hint popup the first time. A delete reads the id from
 * the row's SceneId text and removes matching rows from the scenic, view and download tables. It
 * also passes the id to DownloadManager.downloaders and deletes the downloaded folder through
 * DeleteFolder and deleteDirectory, which share the flag field.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MScenic;
import com.ixtalix.sqlite.DownloadDbHelper;
import com.ixtalix.sqlite.ScenicDbHelperV3;
import com.ixtalix.sqlite.ViewDbHelperV3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActLocalScenicList extends Fragment {
	private ImageView back;
	private View view;
	ListView scenicViewlist = null;
	/**
	 * updateData replaces this with a new list on every call, so an adapter built on an older list
	 * keeps showing that older list.
	 */
	List<MScenic> scenicLst = new ArrayList<MScenic>();
	ScenicDbHelperV3 shelper;
	AdtLocalScenic scenicAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_guide_local_scenic, null);
		scenicViewlist = (ListView) view.findViewById(R.id.Scene_List);
		back = (ImageView) view.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// 为ListView设置子项点击事件
		scenicViewlist
				.setOnItemClickListener(new MyOnItemClickListener());
		scenicViewlist
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					// Returns true so the long press is consumed; the dialog offers a single
					// delete entry.
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
												   final View view, int arg2, long arg3) {
						Builder builder = new AlertDialog.Builder(
								getActivity());
						final String[] items = {"删除"};
						DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								if (items[which].equals("删除")) {
									// The id comes from the text of the row's SceneId view, and
									// Integer.valueOf throws NumberFormatException if that text is
									// not a plain integer.
									TextView tv = (TextView) view
											.findViewById(R.id.SceneId);
									// 获取景点ID
									int scenicId=Integer.valueOf((String)tv.getText());
									// The file name is looked up before deleteByScenicId runs,
									// because afterwards the scenic row that holds it is gone and
									// the folder path could not be built.
									ScenicDbHelperV3 helper = new ScenicDbHelperV3(
											getActivity());
									//获取文件名
									String fileName=helper.getFileNameById(scenicId);
									//从景点库删除该景点
									helper.deleteByScenicId(scenicId);
									//从视图表中删除该景点信息
									ViewDbHelperV3 vHelper = new ViewDbHelperV3(getActivity());
									vHelper.deleteByKey("view", "scenicid=?", new String[]{String.valueOf(scenicId)});
									//从下载列表中移除该景点信息
									DownloadManager.downloaders.remove(scenicId);
									//删除文件夹和文件
									DeleteFolder(ConstDefinition.DownloadRoot+ fileName);
									//更新界面
									updateData();
									//更新下载库
									DownloadDbHelper d=new DownloadDbHelper(getActivity());
									d.deleteByKey(DownloadDbHelper.DB_TABLE, "scenic_id=?", new String[]{String.valueOf(scenicId)});

								}
							}
						};
						builder.setItems(items, listener);
						AlertDialog ad = builder.create();
						ad.show();
						return true;
					}

				});

		shelper=new ScenicDbHelperV3(getActivity());
		//创建适配器
		scenicAdapter = new AdtLocalScenic(
				getActivity(), scenicLst,scenicViewlist);
		//在ListView中加入适配器
		scenicViewlist.setAdapter(scenicAdapter);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Reloads on every resume, so table changes made while this screen was hidden show up when it
	 * returns.
	 */
	@Override
	public void onResume() {
		// 界面获取焦点后刷新界面
		updateData();
		super.onResume();
	}

	public void updateData() {
		//从本地数据库读取景点列表
		scenicLst= new ArrayList<MScenic>();
		// Only scenic_name and scenic_id are copied into each MScenic; every other field keeps its
		// default.
		Cursor c=shelper.query("scenicV3");
		while(c.moveToNext()){
			MScenic s= new MScenic();
			s.setScenicName(c.getString(c.getColumnIndex("scenic_name")));
			s.setScenicNumber(c.getInt(c.getColumnIndex("scenic_id")));
			scenicLst.add(s);
		}
		//关闭游标
		c.close();
		// A new adapter is needed because scenicLst now points to a new list that the previous
		// adapter does not hold.
		scenicAdapter = new AdtLocalScenic(getActivity(), scenicLst,scenicViewlist);
		//在ListView中加入适配器
		scenicViewlist.setAdapter(scenicAdapter);
		scenicAdapter.notifyDataSetChanged();

		//展示新手帮助指导
		//找到保存数据的Preference
		SharedPreferences per=getActivity().getSharedPreferences("delete_guide", Context.MODE_PRIVATE);
		//从Preference中取出参数
		boolean isFirst=per.getBoolean("isFirst", true);
		//如果第一次显示帮助指导
		if(isFirst){
			// isFirst defaults to true and is written false right after the popup is placed at the
			// top, anchored on the back button, so the hint appears once per app data.
			View view=getActivity().getLayoutInflater().inflate(R.layout.guide_view,null);
			ImageView iv=(ImageView)view.findViewById(R.id.guideIv);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.delete_guide));
			ActPopupWindow p=new ActPopupWindow(getActivity().getApplicationContext(), view);
			p.showAtLocation(back, Gravity.TOP, 0, 0);
			//修改对应参数
			SharedPreferences.Editor edit=per.edit();
			edit.putBoolean("isFirst", false);
			//提交修改
			edit.commit();
		}

	}

	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			getActivity().finish();
		}

	}

	// 子项点击事件监听器
	class MyOnItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
		}
	}
	/**
	 * Holds the latest result of DeleteFolder or deleteDirectory; the recursive calls overwrite it
	 * as they go, so it is shared between them.
	 */
	boolean flag;	

	/**
	 * Returns false when the path does not exist, the result of File.delete for a plain file, and
	 * otherwise the result of deleting the whole directory tree.
	 */
	public boolean DeleteFolder(String sPath) {
	     flag = false;
	     File file = new File(sPath);
	     // 判断目录或文件是否存在
	     if (!file.exists()) {  // 不存在返回 false
	         return flag;
	     } else {
	         // 判断是否为文件
	         if (file.isFile()) {  // 为文件时直接删除
	             return file.delete();
	         } else {  // 为目录时调用删除目录方法
	             return deleteDirectory(sPath);
	         }
	     }
	 }

	 /**
	  * 删除目录（文件夹）下的文件
	  * @param   sPath 被删除目录的文件路径
	  * @return  目录不存在、不是目录或删除失败时返回false，否则返回true
	  */
	 public boolean deleteDirectory(String sPath) {
	     //如果sPath不以文件分隔符结尾，自动添加文件分隔符
	     if (!sPath.endsWith(File.separator)) {
	         sPath = sPath + File.separator;
	     }
	     File dirFile = new File(sPath);
	     //如果dir对应的文件不存在，或者不是一个目录，则退出
	     if (!dirFile.exists() || !dirFile.isDirectory()) {
	         return false;
	     }
	     // The contents are removed first, then the directory itself. The loop stops at the first
	     // child that fails to delete, and false is returned in that case.
	     flag = true;
	     //删除文件夹下的所有文件(包括子目录)
	     File[] files = dirFile.listFiles();
	     for (int i = 0; i < files.length; i++) {
	         //删除子文件
	         if (files[i].isFile()) {
	             flag = files[i].delete();
	             if (!flag) {
	                 break;
	             }
	         } //删除子目录
	         else {
	             // Recursion handles nested folders depth first, and each level returns false as
	             // soon as one of its children fails.
	             flag = deleteDirectory(files[i].getAbsolutePath());
	             if (!flag) {
	                 break;
	             }
	         }
	     }
	     // Because && short-circuits, deleting the directory itself is only attempted once every
	     // child was deleted.
	     return flag && dirFile.delete();
	 }

	}
