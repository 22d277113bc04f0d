package com.ixtalix.activity.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

/**
 * Image that fits the view and can be zoomed (pinch, double tap) and moved while zoomed. A single
 * tap is a click. BaseViewPager reads pagerCanScroll and onLeftSide/onRightSide to let a swipe
 * turn the page only when the picture is not zoomed or is moved to that edge.
 */
public class DragImageView extends ImageView
{
	private static final float MAX_SCALE = 4f;

	public boolean onLeftSide = true;
	public boolean onRightSide = true;

	private final Matrix matrix = new Matrix();
	private float baseScale = 1f;
	private float scale = 1f;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public DragImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				if (scale > 1.01f)
				{
					fit();
				}
				else
				{
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				if (scale > 1.01f)
				{
					matrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/** Loads the picture at url; cacheKey tells cached versions apart. */
	public void setImage(String url, String cacheKey)
	{
		Glide.with(getContext()).load(url).signature(new StringSignature(cacheKey)).into(this);
	}

	/** Stops a picture load still under way (when the screen closes). */
	public void closeThread()
	{
		Glide.clear(this);
	}

	public boolean pagerCanScroll()
	{
		return scale <= 1.01f;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole picture centred in the view. */
	private void fit()
	{
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
		{
			return;
		}
		baseScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
		scale = 1f;
		matrix.reset();
		matrix.postScale(baseScale, baseScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * baseScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * baseScale) / 2);
		applyMatrix();
	}

	private void zoomBy(float factor, float x, float y)
	{
		float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = next / scale;
		scale = next;
		matrix.postScale(factor, factor, x, y);
		if (scale <= 1.01f)
		{
			fit();
		}
		else
		{
			applyMatrix();
		}
	}

	/** Keeps the picture over the view (centred where it is smaller) and updates the edge flags. */
	private void applyMatrix()
	{
		Drawable d = getDrawable();
		if (d != null)
		{
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			float dx = 0;
			float dy = 0;
			if (r.width() <= getWidth())
			{
				dx = (getWidth() - r.width()) / 2 - r.left;
			}
			else if (r.left > 0)
			{
				dx = -r.left;
			}
			else if (r.right < getWidth())
			{
				dx = getWidth() - r.right;
			}
			if (r.height() <= getHeight())
			{
				dy = (getHeight() - r.height()) / 2 - r.top;
			}
			else if (r.top > 0)
			{
				dy = -r.top;
			}
			else if (r.bottom < getHeight())
			{
				dy = getHeight() - r.bottom;
			}
			matrix.postTranslate(dx, dy);
			onLeftSide = r.left + dx >= -1;
			onRightSide = r.right + dx <= getWidth() + 1;
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
		{
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
