/*
 * Drives a plus/minus counter found in the current Activity's layout. It reads the starting count
 * from the service_count text and shows the given unit label. On each change it updates the text
 * and passes the new count to the ClickListener.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;

/**
 * 人数或者间数
 *
 */
public class ActCommonNumber {
	/** 份数 **/
	public static final String LABEL_NUMBER = "份";
	/** 人数 **/
	public static final String LABEL_PERSON = "人";
	/** 间数 **/
	public static final String LABEL_ROOM = "间";

	private ImageView iv_add;
	private ImageView iv_minus;
	private TextView service_count;
	private TextView label_count;
	private Activity context;
	private int count;
	private String label;

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private ClickListener clickListener;

	public interface ClickListener {
		public void onClick(int number);
	}

	/**
	 * The views are looked up in this Activity, so its content view must already be set.
	 */
	public ActCommonNumber(Context context, String label) {
		super();
		this.context = (Activity) context;
		this.label = label;
		initView();
	}

	private void initView() {
		iv_add = (ImageView) context.findViewById(R.id.iv_add);
		iv_minus = (ImageView) context.findViewById(R.id.iv_minus);
		service_count = (TextView) context.findViewById(R.id.service_count);
		// The layout's initial text must parse as an integer, or Integer.valueOf throws.
		count = Integer.valueOf(String.valueOf(service_count.getText()));
		label_count = (TextView) context.findViewById(R.id.label_count);
		label_count.setText(label);

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				++count;
				service_count.setText(String.valueOf(count));
				clickListener.onClick(count);
			}
		});
		iv_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus stops at 1: from 2 a tap gives 1 and one callback, and further taps do
				// nothing and send no callback. Plus has no upper limit.
				if (count > 1) {
					--count;
					service_count.setText(String.valueOf(count));
					clickListener.onClick(count);
				}
			}
		});

	}

}
