/*
 * Lists the farmhouses saved in the local database and reloads them from it on every resume. A
 * long press offers a delete that removes the database row, the downloaded folder and the download
 * record, then rebuilds the list. The first time the list is shown, a guide popup appears, and a
 * SharedPreferences flag stops it from showing again.
 */
package com.ixtalix.activity.farmhouse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.sqlite.FarmhouseDbHelper;
import com.ixtalix.sqlite.FarmhouseDownloadDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于农家乐离线版已下载的list
 *
 */
public class ActFarmhouseLocalList extends Fragment{
	private View view;
	private ImageView back;
	private FrameLayout titleBar;
	ListView farmhouseViewlist = null;
	List<MFarmhouse> farmhouseLst = new ArrayList<MFarmhouse>();
	AdtFarmhouseLocalList farmhouseAdapter = null;
	
	FarmhouseDbHelper fhelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_farmhouse_local_list, null);
		titleBar = (FrameLayout) view.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		back = (ImageView) view.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		farmhouseViewlist = (ListView) view.findViewById(R.id.farmhouse_local_List);
		// A long press opens a one-item dialog; choosing its only entry deletes that farmhouse.
		farmhouseViewlist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
					long id) {
				AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
				final String[] items ={"删除"};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (items[which].equals("删除")) { 
							TextView tv=(TextView) view.findViewById(R.id.farmhouseId);
							// The farmhouse id is parsed from the row's id TextView; a non-numeric
							// text throws NumberFormatException.
							int farmhouseId =Integer.valueOf((String)tv.getText());
							FarmhouseDbHelper helper = new FarmhouseDbHelper(getActivity());
							// The file name is read before the row is deleted, because the lookup
							// needs the row.
							String fileName = helper.getFileNameById(farmhouseId);
							helper.deleteByFarmhouseId(farmhouseId);
							// The folder path is DownloadRoot joined directly to the stored file
							// name.
							DeleteFolder(ConstDefinition.DownloadRoot+fileName);
							updateData();
							FarmhouseDownloadDbHelper d=new FarmhouseDownloadDbHelper(getActivity());
							d.deleteByKey(FarmhouseDownloadDbHelper.DB_TABLE, "farmhouse_id=?", new String[]{String.valueOf(farmhouseId)});
						}
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		
		super.onCreate(savedInstanceState);
		// fhelper is set here, before onResume calls updateData, which depends on it.
		fhelper = new FarmhouseDbHelper(getActivity());
		return view;
	}
	
	public void onResume() {
		updateData();
		super.onResume();
	} 

	@Override
	public void onDestroy() {
		fhelper = null;
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		if (farmhouseViewlist != null){
			farmhouseViewlist = null; 
		}
		if (farmhouseLst != null){
			farmhouseLst.clear();
			farmhouseLst = null;
		}
		super.onDestroy();
	}

	/**
	 * Each call builds a new list and a new adapter from the database, replacing the previous
	 * ones.
	 */
	public void updateData(){//用于删除后的刷新
		farmhouseLst.clear();
		farmhouseLst = new ArrayList<MFarmhouse>();
		// Only farmhouse_id and farmhouse_name are read for each row of the "farmhouseDb" table.
		Cursor c = fhelper.query("farmhouseDb");
		while (c.moveToNext()) {
			MFarmhouse f = new MFarmhouse();
			f.setFarmhouseId(c.getInt(c.getColumnIndex("farmhouse_id")));
			f.setFarmhouseName(c.getString(c
					.getColumnIndex("farmhouse_name")));
			farmhouseLst.add(f);
		}
		c.close();
		farmhouseAdapter = new AdtFarmhouseLocalList(getActivity(),
				farmhouseLst, farmhouseViewlist);
		farmhouseViewlist.setAdapter(farmhouseAdapter);
		
		SharedPreferences per = getActivity().getSharedPreferences("delete_guide", Context.MODE_PRIVATE);
		// Defaults to true when never stored; it is written as false right after the guide popup
		// is shown, so the guide appears once.
		boolean isFirst = per.getBoolean("isFirst", true);
		if (isFirst) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.guide_view,
					null);
			ImageView iv = (ImageView) view.findViewById(R.id.guideIv);
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.delete_guide));
			ActPopupWindow p = new ActPopupWindow(getActivity().getApplicationContext(),
					view);
			p.showAtLocation(back, Gravity.TOP, 0, 0);
			SharedPreferences.Editor edit = per.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}
	
	class back implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	}
	
	/**
	 * Returns false when the path does not exist. For a file it returns the result of delete; for
	 * a directory it returns the result of deleteDirectory.
	 */
	public boolean DeleteFolder(String sPath) {
		flag = false;
		File file = new File(sPath);
		if (!file.exists()) {
			return flag;
		} else {
			if (file.isFile()) {
				return file.delete();
			} else {
				return deleteDirectory(sPath);
			}
		}
	}
	
	/**
	 * Shared by DeleteFolder and all recursive deleteDirectory calls, so nested calls overwrite
	 * it.
	 */
	boolean flag;

	public boolean deleteDirectory(String sPath) {
		boolean result = true;
		// A trailing separator is added so the path always names the directory itself.
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		} else {
			flag = true;
			File[] files = dirFile.listFiles();
			// Removes each child, recursing into subdirectories, and stops at the first failed
			// delete; the directory itself is deleted only if every child was removed.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].getAbsolutePath();
					flag = files[i].delete();
					if (!flag)
						break;
				} else {
					flag = deleteDirectory(files[i].getAbsolutePath());
					if (!flag)
						break;
				}
			}
			if (flag) {
				flag = dirFile.delete();
			}
			// Returns true for any existing directory; whether every delete succeeded is recorded
			// only in flag.
			return result;
		}
	}
}
