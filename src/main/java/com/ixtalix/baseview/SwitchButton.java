/*
 * Paints the switch entirely from isChecked: onMeasure asks for a 52×30 dp default, and onDraw
 * fills a rounded track in the state colour and puts the white knob at the matching end.
 */
package com.ixtalix.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a track (green when on, grey when off) with a white knob on the right or the
 * left. A tap toggles it.
 */
public class SwitchButton extends CompoundButton {

	private static final int ON_COLOR = 0xFF4CAF50;
	private static final int OFF_COLOR = 0xFFBDBDBD;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		super(context);
		// Being clickable lets CompoundButton's click handling toggle the checked state.
		setClickable(true);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize lets an exact or smaller parent size win over the default; at density 2 the
		// default is 104×60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// Half the height as radius makes the track ends semicircles and puts the knob flush
		// against either end.
		float radius = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(0xFFFFFFFF);
		float cx = isChecked() ? w - radius : radius;
		// The knob is 3 px (not dp) smaller than the track's radius, leaving a coloured ring
		// around it.
		canvas.drawCircle(cx, radius, radius - 3, paint);
	}
}
