/*
 * Draws a ring-shaped step gauge: an inner disc, a background ring and a thinner middle ring, plus
 * an arc that sweeps clockwise from the top in proportion to steps over target, with the step
 * count, a caption and a target line centred inside. initStep stores the target and step count,
 * computes the final sweep angle and starts BarAnimation. Over one second, BarAnimation scales
 * both the sweep and the shown count by the interpolated time and asks for a redraw. setWalkStep
 * instead jumps straight to a value, using the target already stored. onDraw reads only the
 * animated fields mProgressAni and mWalkStepAni.
 */
package com.ixtalix.activity.commontools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.utils.DensityUtil;

/**
 * 类别:通用控件类 功能:自定义一个旋转的圆形进度显示，包括内部背景，进度数值及文字等
 */
public class CircleBar extends View
{
	
	/** 画笔 默认空心圆盘的画笔 */
	private Paint mDefaultCirclePaint;
	/** 空心圆盘中当前进度的画笔 */
	private Paint mProgresssPaint;
	/** 内部圆背景画笔 */
	private Paint mInnerCirclePaint;
	/** 空心圆盘中间圆盘画笔 */
	private Paint mInsideCirclePaint;
	/** 内部文字画笔 */
	private Paint textPaint;
	/** 说明文字画笔 */
	private TextPaint textPaint1;
	/** 笔画的宽度 */
	private int mStokeWidth;
	/** 文字大小 */
	private int mTextSize;
	/** 文字大小 */
	private int mTextSize1;
	
	/** 画圆外切四边形区域 */
	private RectF mProgressRecf = new RectF();
	/** 当前进度 */
	private float mProgress = 0;
	/** 进度动态变化 */
	private float mProgressAni;
	/** 当前步数 */
	private int mWalkStep;
	/** 步数动态变化 */
	private int mWalkStepAni;
	/** 最大步数 */
	private int max;
	/** 动画执行的对象 */
	private BarAnimation anim;
	/** 文字间距 */
	private int mDistance;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public CircleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/** 初始化画笔 */
	private void init()
	{
		/** 初始化文字大小 */
		mTextSize = DensityUtil.dip2px(22);
		/** 初始化文字大小 */
		mTextSize1 = DensityUtil.dip2px(20);
		// Vertical gap used in onDraw: the caption baseline sits this far above the centre and the
		// target line this far below it.
		mDistance = DensityUtil.dip2px(30);
		
		mDefaultCirclePaint = new Paint();
		// Besides the ring thickness, this width sets how far each circle and the arc's rectangle
		// are inset from the view's half-size radius.
		mStokeWidth = DensityUtil.dip2px(20);
		mDefaultCirclePaint.setColor(getResources().getColor(
				android.R.color.background_light));
		mDefaultCirclePaint.setStrokeWidth(mStokeWidth);
		mDefaultCirclePaint.setStyle(Style.STROKE);
		mDefaultCirclePaint.setAntiAlias(true);
		// 设置阴影效果
		mDefaultCirclePaint.setShadowLayer(20, 1, 1, Color.LTGRAY);

		mProgresssPaint = new Paint();
		mProgresssPaint.setColor(Color.rgb(89, 199, 250));
		mProgresssPaint.setStrokeWidth(mStokeWidth);
		mProgresssPaint.setStyle(Style.STROKE);
		mProgresssPaint.setStrokeCap(Cap.ROUND);
		mProgresssPaint.setAntiAlias(true);

		mInsideCirclePaint = new Paint();
		mInsideCirclePaint.setStrokeWidth(mStokeWidth / 2);
		mInsideCirclePaint.setStyle(Style.STROKE);
		mInsideCirclePaint.setColor(getResources().getColor(R.color.background));
		mInsideCirclePaint.setStrokeCap(Cap.ROUND);
		mInsideCirclePaint.setAntiAlias(true);
		// 设置阴影效果
		mInsideCirclePaint.setShadowLayer(2, 1, 1, Color.DKGRAY);

		mInnerCirclePaint = new Paint();
		mInnerCirclePaint.setColor(getResources().getColor(R.color.white));
		mInnerCirclePaint.setStyle(Paint.Style.FILL);
		mInnerCirclePaint.setAntiAlias(true);
		mInnerCirclePaint.setStrokeWidth(DensityUtil.dip2px(5));
		mInnerCirclePaint.setShadowLayer(5, 1, 1, Color.BLACK);
		
		// On many Android versions, shadow layers on non-text shapes render only in software, so
		// the whole view is drawn in a software layer for the setShadowLayer calls above to show.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		textPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#6DCAEC"));
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(mTextSize);

		textPaint1 = new TextPaint(Paint.LINEAR_TEXT_FLAG);
		textPaint1.setAntiAlias(true);
		textPaint1.setColor(Color.parseColor("#a1a3a6"));
		textPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint1.setTextAlign(Paint.Align.LEFT);
		textPaint1.setTextSize(mTextSize1);
		
		anim = new BarAnimation();
		// One second for the count and arc to grow from zero to their final values.
		anim.setDuration(1000);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The radius is half the smaller side. For example, in a 400×300 view with mStokeWidth 20,
		// x=200, y=150 and radius=150, so the inner disc gets radius 110 and the background ring
		// 130.
		int y = getHeight() / 2;
		int x = getWidth() / 2;
		/** 获取圆的半径 */
		int radius = y < x ? y : x;
		
		/** 绘制内部圆背景 */
		canvas.drawCircle(x, y, radius - 2 * mStokeWidth, mInnerCirclePaint);
		/** 绘制默认的圆环 */
		canvas.drawCircle(x, y, radius - mStokeWidth, mDefaultCirclePaint);
		/** 绘制中间圆盘 */
		canvas.drawCircle(x, y, radius - 2 * mStokeWidth
				+ DensityUtil.dip2px(5), mInsideCirclePaint);
		/** 绘制一个圆环外切四边形 */
		mProgressRecf.top = y - radius + mStokeWidth;
		mProgressRecf.bottom = y + radius - mStokeWidth;
		mProgressRecf.left = x - radius + mStokeWidth;
		mProgressRecf.right = x + radius - mStokeWidth;
		// The rectangle is inset by one stroke, like the background ring, so the arc lies on top
		// of it; -90 starts at the top, and a positive sweep runs clockwise.
		canvas.drawArc(mProgressRecf, -90, mProgressAni, false, mProgresssPaint);
		// 在内圆中显示步数
		Rect bounds = new Rect();
		// 步数
		String upString = String.valueOf(mWalkStepAni);
		// bounds is reused by every getTextBounds call below, and each call overwrites it.
		textPaint.getTextBounds(upString, 0, upString.length(), bounds);
		float centerX = mProgressRecf.centerX();
		float centerY = mProgressRecf.centerY();
		float upStringX = centerX - textPaint.measureText(upString) / 2;
		// Moving the baseline down by half the text height centres the digits vertically;
		// measureText halves centre them horizontally.
		float upStringY = centerY + bounds.height() / 2;
		canvas.drawText(upString, upStringX, upStringY, textPaint);
		String downString = "\u6b65\u6570";
		textPaint1.getTextBounds(downString, 0, downString.length(), bounds);
		upStringX = centerX - textPaint1.measureText(downString) / 2;
		upStringY = centerY - mDistance;
		canvas.drawText(downString, upStringX, upStringY, textPaint1);
		String upString1 = "\u76ee\u6807\uff1a" + max;
		textPaint1.getTextBounds(upString1, 0, upString1.length(), bounds);
		upStringX = centerX - textPaint1.measureText(upString1) / 2;
		// This line goes below the centre by its own height plus mDistance, mirroring the caption
		// above.
		upStringY = centerY + bounds.height() + mDistance;
		canvas.drawText(upString1, upStringX, upStringY, textPaint1);
		
		super.onDraw(canvas);
	}
	
	/** 设置步数的动画 */
	public void setWalkStep(int walkStep)
	{
		mWalkStepAni = walkStep;
		// This uses the max stored by initStep, so initStep must run first. For example, 5000
		// steps with max 10000 gives 180 degrees. It sets the drawn values directly and doesn't
		// start an animation.
		mProgressAni = (float) walkStep / (float) max * 360;
		postInvalidate();// 用于非ui线程绘制界面可用(同invalidate())
	}
	
	/**
	 * 设置步数并启动动画
	 * 
	 * @param walkStep
	 *            当前步数
	 * @param maxStep
	 *            目标步数
	 */
	public void initStep(int walkStep, int maxStep)
	{
		max = maxStep;
		mWalkStep = walkStep;
		// mProgress holds the final sweep in degrees; for example, 2500 of 10000 gives 90.
		mProgress = (float) walkStep / (float) max * 360;
		startAnimation();
	}
	
	/** 启动动画 */
	public void startAnimation()
	{
		startAnimation(anim);
	}
	
	/** 内部类，实现动画效果 */
	public class BarAnimation extends Animation
	{
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			super.applyTransformation(interpolatedTime, t);
			// Midway, at 0.5 with 2500 steps and 90 degrees, the view shows 1250 and 45 degrees.
			// The final frame assigns the stored values directly, so the truncating int cast can't
			// leave the count short.
			if (interpolatedTime < 1f)
			{// 设定没结束
				mProgressAni = mProgress * interpolatedTime;
				mWalkStepAni = (int) (mWalkStep * interpolatedTime);
			} else
			{
				// 设定结束
				mProgressAni = mProgress;
				mWalkStepAni = mWalkStep;
			}
			postInvalidate();
		}
		
	}
}
