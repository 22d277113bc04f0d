package com.ixtalix.activity.gesture.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.ixtalix.activity.gesture.constant.PointState;

/**
 * The drawing surface of the gesture lock: nine points in a 3 x 3 grid, numbered 1 to 9 row by
 * row. A finger drawn across them joins them with lines; the numbers in the order touched make
 * the code. On lifting, a setting view hands the code to onGestureCodeInput, and a verifying view
 * compares it with the saved code (checkedSuccess / checkedFail).
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** A code was drawn (setting mode). */
		public void onGestureCodeInput(String inputCode);

		/** The drawn code matches the saved one (verifying mode). */
		public void checkedSuccess();

		/** The drawn code differs from the saved one (verifying mode). */
		public void checkedFail();
	}

	private final boolean isVerify;
	private final String passWord;
	private final GestureCallBack callBack;

	private final int[] states = new int[9];
	private final float[] centerX = new float[9];
	private final float[] centerY = new float[9];
	private float radius;
	private final StringBuilder code = new StringBuilder();
	private float fingerX, fingerY;
	private boolean drawing;
	/** Set between lifting the finger and clearDrawlineState: the drawing stays and no touch counts. */
	private boolean finished;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Runnable clear = new Runnable() {
		@Override
		public void run() {
			code.setLength(0);
			for (int i = 0; i < 9; i++) {
				states[i] = PointState.NORMAL;
			}
			finished = false;
			invalidate();
		}
	};

	public GestureDrawline(Context context, boolean isVerify, String passWord,
			GestureCallBack callBack) {
		super(context);
		this.isVerify = isVerify;
		this.passWord = passWord;
		this.callBack = callBack;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float cell = Math.min(w, h) / 3f;
		radius = cell / 4;
		for (int i = 0; i < 9; i++) {
			centerX[i] = cell * (i % 3) + cell / 2;
			centerY[i] = cell * (i / 3) + cell / 2;
		}
	}

	/** Index of the point under x, y, or -1. */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX[i], dy = y - centerY[i];
			if (dx * dx + dy * dy <= radius * radius * 1.5f) {
				return i;
			}
		}
		return -1;
	}

	private void touch(float x, float y) {
		fingerX = x;
		fingerY = y;
		int i = pointAt(x, y);
		if (i >= 0 && states[i] == PointState.NORMAL) {
			states[i] = PointState.SELECTED;
			code.append(i + 1);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (finished) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			touch(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			if (code.length() > 0) {
				finished = true;
				String input = code.toString();
				if (!isVerify) {
					callBack.onGestureCodeInput(input);
				} else if (input.equals(passWord)) {
					callBack.checkedSuccess();
				} else {
					callBack.checkedFail();
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	/**
	 * Clears the drawing after delayTime milliseconds; while it waits, the drawn points show as
	 * wrong.
	 */
	public void clearDrawlineState(long delayTime) {
		removeCallbacks(clear);
		if (delayTime > 0) {
			for (int i = 0; i < 9; i++) {
				if (states[i] == PointState.SELECTED) {
					states[i] = PointState.ERROR;
				}
			}
			invalidate();
			postDelayed(clear, delayTime);
		} else {
			clear.run();
		}
	}

	private static int color(int state) {
		switch (state) {
		case PointState.SELECTED:
			return Color.rgb(0x1E, 0x88, 0xE5);
		case PointState.ERROR:
			return Color.rgb(0xC7, 0x0C, 0x1E);
		default:
			return Color.GRAY;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(radius / 4);
		int lineColor = color(PointState.SELECTED);
		for (int i = 0; i < 9; i++) {
			if (states[i] == PointState.ERROR) {
				lineColor = color(PointState.ERROR);
			}
		}
		paint.setColor(lineColor);
		for (int k = 1; k < code.length(); k++) {
			int a = code.charAt(k - 1) - '1', b = code.charAt(k) - '1';
			canvas.drawLine(centerX[a], centerY[a], centerX[b], centerY[b], paint);
		}
		if (drawing && code.length() > 0) {
			int last = code.charAt(code.length() - 1) - '1';
			canvas.drawLine(centerX[last], centerY[last], fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(color(states[i]));
			paint.setStyle(states[i] == PointState.NORMAL ? Paint.Style.STROKE : Paint.Style.FILL);
			canvas.drawCircle(centerX[i], centerY[i], radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
