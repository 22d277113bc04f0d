package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photos of a farmhouse being edited (EditeFarmhouse): the same screen as AddPicture (add by
 * camera or album, upload, delete), fed with and returning the farmhouse's pictures as a
 * List<MPicture> under "mPicList". Pictures already on the server are shown from their address.
 */
public class EditPicture extends AddPicture {

	/** The map AddPicture works on: shown path -> path on the server. */
	private Map<String, String> mapPath;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mapPath = new LinkedHashMap<String, String>();
		List<MPicture> pictures = (List<MPicture>) getIntent().getSerializableExtra("mPicList");
		if (pictures != null) {
			for (MPicture p : pictures) {
				mapPath.put(p.localPath != null ? p.localPath : ConstDefinition.HTTPURL + p.remotePath,
						p.remotePath);
			}
		}
		getIntent().putExtra("mMapPath", (Serializable) mapPath);
		super.onCreate(savedInstanceState);
	}

	/** AddPicture leaves by finish(); the caller gets the pictures as they are now. */
	@Override
	public void finish() {
		List<MPicture> pictures = new ArrayList<MPicture>();
		for (Map.Entry<String, String> entry : mapPath.entrySet()) {
			MPicture p = new MPicture();
			p.remotePath = entry.getValue();
			if (!entry.getKey().equals(ConstDefinition.HTTPURL + entry.getValue())) {
				p.localPath = entry.getKey();
			}
			pictures.add(p);
		}
		Intent data = new Intent();
		data.putExtra("mPicList", (Serializable) pictures);
		setResult(Activity.RESULT_OK, data);
		super.finish();
	}
}
