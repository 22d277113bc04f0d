package com.ixtalix.activity.farmhouseManager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtalix.activity.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The album for picking one photo (an ID card side, a licence): the folders of the common album
 * list, where a folder opens this package's ShowImageActivity; a tap there ends both screens with
 * the photo's path as the string "selectedpath".
 */
public class ImageGroup extends com.ixtalix.activity.common.comment.ImageGroup {

	@Override
	protected void initEvents() {
		((ListView) findViewById(R.id.lv_image_group)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> paths = (ArrayList<String>) parent.getItemAtPosition(position);
				Intent intent = new Intent(ImageGroup.this, ShowImageActivity.class);
				intent.putStringArrayListExtra("data", paths);
				intent.putExtra("dirName", new File(paths.get(0)).getParentFile().getName());
				// the request code the album list passes the picked photo on for
				startActivityForResult(intent, 1);
			}
		});
	}
}
