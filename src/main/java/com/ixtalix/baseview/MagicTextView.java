package com.ixtalix.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * A TextView for an amount that counts up from 0 to its value ("0.00" form) once its
 * MagicScrollView reports it on screen. setLocHeight tells it where it sits in the window.
 */
public class MagicTextView extends TextView {

	private static final int STEPS = 20;
	private static final int STEP_MS = 40;
	private final DecimalFormat format = new DecimalFormat("0.00");
	private double value;
	private int locHeight;
	private boolean counted;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(double value) {
		this.value = value;
		this.counted = false;
		setText(format.format(0));
	}

	public void setLocHeight(int locHeight) {
		this.locHeight = locHeight;
	}

	/** Starts the count when the view's place lies between top and bottom (window y). */
	void onVisibleRange(int top, int bottom) {
		if (counted || locHeight < top || locHeight > bottom) {
			return;
		}
		counted = true;
		count(1);
	}

	private void count(final int step) {
		setText(format.format(value * step / STEPS));
		if (step < STEPS) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					count(step + 1);
				}
			}, STEP_MS);
		}
	}
}
