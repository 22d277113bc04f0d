/*
 * Lists the device's pictures grouped by folder and returns the result of the folder chosen.
 * loadGroups runs one media-store query, newest first, and collects each path under its parent
 * folder's name. It then copies the groups into two index-aligned lists that the adapter and the
 * click handler both read. A tap opens the picture screen for that folder. A RESULT_OK from it is
 * passed back unchanged and this screen closes.
 */
package com.ixtalix.activity.common.comment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album list: the folders that hold pictures, newest first, each with its newest picture and its
 * count. A folder opens ShowImageActivity (extras "data" = the folder's paths, "dirName"), where
 * the pictures are chosen into NativeImageLoader.mSelectList; when that ends with RESULT_OK, this
 * screen ends with RESULT_OK too.
 */
public class ImageGroup extends BaseActivity
{
	/**
	 * This request code tells the picture screen's result apart in onActivityResult.
	 */
	private static final int REQUEST_SHOW_IMAGES = 1;

	private TopBar titleBar;
	private ListView lvGroup;
	private final List<String> groupNames = new ArrayList<String>();
	/**
	 * groupPaths.get(i) belongs to groupNames.get(i). The two lists must always be added to
	 * together to stay aligned.
	 */
	private final List<ArrayList<String>> groupPaths = new ArrayList<ArrayList<String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_image_group);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar()
	{
		titleBar = (TopBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(new TopBar.ButtonClickListener()
		{
			@Override
			public void leftButtonOnClick()
			{
				finish();
			}

			@Override
			public void rightButtonOnClick()
			{
			}
		});
	}

	@Override
	protected void initView()
	{
		lvGroup = (ListView) findViewById(R.id.lv_image_group);
		lvGroup.setEmptyView(findViewById(R.id.tv_image_group_empty));
		// The groups must be loaded before the adapter is set, because the adapter reads the lists
		// directly.
		loadGroups();
		lvGroup.setAdapter(new GroupAdapter());
	}

	@Override
	protected void initEvents()
	{
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ImageGroup.this, ShowImageActivity.class);
				// The folder's path list is passed as the "data" extra, in the same newest-first
				// order.
				intent.putStringArrayListExtra("data", groupPaths.get(position));
				intent.putExtra("dirName", groupNames.get(position));
				startActivityForResult(intent, REQUEST_SHOW_IMAGES);
			}
		});
	}

	/** Groups the pictures of the media store by folder. */
	private void loadGroups()
	{
		// LinkedHashMap keeps insertion order. Because the rows arrive newest first, the folder
		// holding the newest picture comes first.
		Map<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();
		Cursor cursor = null;
		try
		{
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext())
			{
				String path = cursor.getString(0);
				// Rows with no file path are skipped, so they never create a group.
				if (path == null)
				{
					continue;
				}
				File parent = new File(path).getParentFile();
				// Groups are keyed by folder name only, so pictures from two folders with the same
				// name but different paths end up in one group. A path with no parent goes under
				// the key "".
				String dir = parent == null ? "" : parent.getName();
				ArrayList<String> paths = groups.get(dir);
				if (paths == null)
				{
					paths = new ArrayList<String>();
					groups.put(dir, paths);
				}
				paths.add(path);
			}
		}
		catch (SecurityException e)
		{
			// Without read permission the query throws. The groups stay empty, a warning is shown,
			// and the list's empty view appears.
			showShortWarn("没有读取相册的权限");
		}
		finally
		{
			if (cursor != null)
			{
				// The cursor is closed in finally, so it is released even after an exception.
				cursor.close();
			}
		}
		// The map order is copied into the two parallel lists that the adapter and the click
		// handler index.
		for (Map.Entry<String, ArrayList<String>> entry : groups.entrySet())
		{
			groupNames.add(entry.getKey());
			groupPaths.add(entry.getValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_IMAGES && resultCode == RESULT_OK)
		{
			// The picture screen's result Intent is passed through unchanged, so the caller sees
			// exactly what that screen returned.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class GroupAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return groupNames.size();
		}

		@Override
		public Object getItem(int position)
		{
			return groupPaths.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(ImageGroup.this).inflate(R.layout.myview_image_group_item, parent, false);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image_group);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_image_group_name);
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_image_group_count);
			List<String> paths = groupPaths.get(position);
			tvName.setText(groupNames.get(position));
			// The count label is the folder's picture count followed by "张", for example "12张".
			tvCount.setText(paths.size() + "张");
			// paths.get(0) is the folder's newest picture because paths were added in newest-first
			// order. Every group has at least one path, since a group is created only when its
			// first path is added.
			Glide.with(ImageGroup.this).load(paths.get(0)).centerCrop().into(iv);
			return convertView;
		}
	}
}
