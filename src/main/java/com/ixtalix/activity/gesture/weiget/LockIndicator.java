/*
 * setPath turns a code string into per-point states, and onDraw paints the 3 x 3 grid from those
 * states inside the view's shorter side.
 */
package com.ixtalix.activity.gesture.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixtalix.activity.gesture.constant.PointState;

/**
 * Small 3 x 3 picture of the code drawn so far: the points whose numbers (1 to 9) are in the
 * path are filled.
 */
public class LockIndicator extends View {

	private final int[] states = new int[9];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockIndicator(Context context) {
		super(context);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPath(String path) {
		for (int i = 0; i < 9; i++) {
			// Only presence counts, not order or repeats. For example, "159" fills points 0, 4 and
			// 8, the diagonal.
			states[i] = path.indexOf((char) ('1' + i)) >= 0 ? PointState.SELECTED : PointState.NORMAL;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For a 90 px square view, cell is 30, the centres fall at 15, 45 and 75, and each
		// circle's radius is 7.5.
		float cell = Math.min(getWidth(), getHeight()) / 3f;
		for (int i = 0; i < 9; i++) {
			boolean selected = states[i] == PointState.SELECTED;
			paint.setColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(cell * (i % 3) + cell / 2, cell * (i / 3) + cell / 2, cell / 4, paint);
		}
	}
}
