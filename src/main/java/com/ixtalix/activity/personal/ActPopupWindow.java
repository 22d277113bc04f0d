package com.ixtalix.activity.personal;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;

import java.io.File;
import java.util.Locale;

/**
 * Bottom pop-up of the settings screen that offers to clear the cache: it shows the cache folder's
 * size, and its two buttons (btn_clear, btn_cancel) go to the caller's listener.
 */
public class ActPopupWindow extends BasePopupWindow {

	public ActPopupWindow(Activity context, OnClickListener itemsOnClick, File cacheDir) {
		super(context, context.getLayoutInflater().inflate(R.layout.act_personal_setup_clear, null),
				R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		View view = getContentView();
		TextView size = (TextView) view.findViewById(R.id.cache_size);
		size.setText(String.format(Locale.US, "缓存大小：%.2f MB", sizeOf(cacheDir) / 1048576.0));
		view.findViewById(R.id.btn_clear).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
	}

	/** Bytes in the file, or in all files under the folder. */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}
}
