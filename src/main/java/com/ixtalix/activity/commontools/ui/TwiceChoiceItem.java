/*
 * Shows two equal-width text options side by side and marks one of them as selected. The attribute
 * constructor reads the text, the size, and the normal and pressed colors and backgrounds for each
 * side, creates the two labels and selects the left one. Tapping a side calls leftTextViewClick or
 * rightTextViewClick, which restyle both labels and then notify OnItemButtonClickListener if one
 * is set. Measuring keeps the given size in exact mode and otherwise uses fixed defaults.
 */
package com.ixtalix.activity.commontools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.utils.DensityUtil;

public class TwiceChoiceItem extends LinearLayout
{

	private Drawable mLeftBackgroudNormal, mLeftBackgroudPress;
	private Drawable mRightBackgroudNormal, mRightBackgroudPress;
	private int mLeftTextColorNormal, mLeftTextColorPress;
	private int mRightTextColorNormal, mRightTextColorPress;
	private String mLeftTextString, mRightTextString;
	private float mTextSize;
	/**
	 * Package-private, and created only by the two-argument constructor; the other constructors
	 * leave them null.
	 */
	TextView tvLeft;
	TextView tvRight;
	/**
	 * Can only be set after construction, so the initial selection made in the constructor reports
	 * nothing.
	 */
	private OnItemButtonClickListener buttonClickListener;

	public interface OnItemButtonClickListener
	{
		public void leftButtonClick();

		public void rightButtonClick();
	}

	public void setButtonClickListener(
			OnItemButtonClickListener buttonClickListener)
	{
		this.buttonClickListener = buttonClickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// super measures the children first, then this view's own size is replaced by measureWidth
		// and measureHeight, so with wrap_content the item takes the defaults rather than the size
		// of its children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);
		int widthSize = measureWidth(widthMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * 高度：精确模式取给定值，否则默认40dp
	 */
	private int measureHeight(int measureSpec)
	{
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// AT_MOST and UNSPECIFIED both give the 40 dp default, even when the parent's bound is
		// smaller.
		int result = DensityUtil.dip2px(40);
		if (mode == MeasureSpec.EXACTLY)
		{
			result = size;
		}
		return result;
	}

	/**
	 * 宽度：精确模式取给定值，否则默认200dp
	 */
	private int measureWidth(int measureSpec)
	{
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// For example, match_parent in a 1080-pixel parent usually arrives as EXACTLY 1080 and
		// keeps it, while wrap_content arrives as AT_MOST and yields dip2px(200).
		int result = DensityUtil.dip2px(200);
		if (mode == MeasureSpec.EXACTLY)
		{
			result = size;
		}
		return result;
	}

	public TwiceChoiceItem(Context context)
	{
		super(context);
	}

	public TwiceChoiceItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TwiceChoiceItem);
		mLeftTextString = ta
				.getString(R.styleable.TwiceChoiceItem_leftText);
		mRightTextString = ta
				.getString(R.styleable.TwiceChoiceItem_rightText);
		mLeftBackgroudNormal = ta
				.getDrawable(R.styleable.TwiceChoiceItem_leftBgNormal);
		mLeftBackgroudPress = ta
				.getDrawable(R.styleable.TwiceChoiceItem_leftBgPress);
		mRightBackgroudNormal = ta
				.getDrawable(R.styleable.TwiceChoiceItem_rightBgNormal);
		mRightBackgroudPress = ta
				.getDrawable(R.styleable.TwiceChoiceItem_rightBgPress);
		mLeftTextColorNormal = ta.getColor(
				R.styleable.TwiceChoiceItem_leftColorNormal, getResources().getColor(R.color.white));
		mLeftTextColorPress = ta.getColor(
				R.styleable.TwiceChoiceItem_leftColorPress, getResources().getColor(R.color.titleblue));
		mRightTextColorNormal = ta.getColor(
				R.styleable.TwiceChoiceItem_rightColorNormal, getResources().getColor(R.color.white));
		mRightTextColorPress = ta.getColor(
				R.styleable.TwiceChoiceItem_rightColorPress, getResources().getColor(R.color.titleblue));
		// getDimension returns pixels, and setTextSize reads scaled pixels, so the value is
		// converted with px2dip below; the default is 14 dp expressed in pixels.
		mTextSize = ta.getDimension(R.styleable.TwiceChoiceItem_textSize,
				DensityUtil.dip2px(14));
		ta.recycle();
		mTextSize = DensityUtil.px2dip(mTextSize);

		tvLeft = new TextView(context);
		tvLeft.setText(mLeftTextString);
		tvLeft.setGravity(Gravity.CENTER);
		tvLeft.setTextSize(mTextSize);

		tvRight = new TextView(context);
		tvRight.setGravity(Gravity.CENTER);
		tvRight.setText(mRightTextString);
		tvRight.setTextSize(mTextSize);

		tvLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leftTextViewClick();
			}
		});
		tvRight.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				rightTextViewClick();
			}
		});
		// Marks the left side as selected before any listener can be set, so no callback fires for
		// this initial state.
		leftTextViewClick();

		// Weight 1 for both children splits the width evenly, and the one params object serves
		// both addView calls.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1.0f);
		addView(tvLeft, params);
		addView(tvRight, params);
	}

	public TwiceChoiceItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Gives the left label the pressed look and the right label the normal look, then notifies;
	 * tapping the side that is already selected repeats both steps and fires the callback again.
	 */
	public void leftTextViewClick()
	{
		tvLeft.setBackgroundDrawable(mLeftBackgroudPress);
		tvLeft.setTextColor(mLeftTextColorPress);
		tvRight.setBackgroundDrawable(mRightBackgroudNormal);
		tvRight.setTextColor(mRightTextColorNormal);
		if (buttonClickListener != null)
			buttonClickListener.leftButtonClick();
	}
	
	/**
	 * Mirror of leftTextViewClick; the styling is applied before the listener runs, so the
	 * listener sees the new state.
	 */
	public void rightTextViewClick()
	{
		tvLeft.setBackgroundDrawable(mLeftBackgroudNormal);
		tvLeft.setTextColor(mLeftTextColorNormal);
		tvRight.setBackgroundDrawable(mRightBackgroudPress);
		tvRight.setTextColor(mRightTextColorPress);
		if (buttonClickListener != null)
			buttonClickListener.rightButtonClick();
	}
}
