/*
 * Every draw clips the normal ImageView drawing to the largest circle that fits in the view,
 * rebuilding the circle from the current size so later size changes are picked up.
 */
package com.ixtalix.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to a circle (avatars, thumbnails).
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clip.reset();
		// The radius is half the shorter side: a 100×60 view gets a circle of radius 30 centred at
		// (50, 30), so the picture's left and right sides are hidden.
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring removes the clip before anything else is drawn on this canvas.
		canvas.restore();
	}
}
