/*
 * Builds a title bar inside a RelativeLayout from XML attributes. The constructor reads the Topbar
 * styleable values into fields and creates a left image button, a right image button, a centred
 * title and left and right labels. addView() then positions these views and adds an inflated
 * progress bar along the bottom. Clicks on the left button go to
 * ButtonClickListener.leftButtonOnClick, while the right button and the right label both go to
 * rightButtonOnClick. The listener is read at click time, so setClickListener may be called after
 * construction, and until then clicks do nothing.
 */
package com.ixtalix.activity.commontools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.utils.DensityUtil;

/**
 * 
 * <br>
 * 类描述: topbar控件 <br>
 * 
 */
public class TopBar extends RelativeLayout
{

    private ImageButton mLeftButton, mRightButton;

    private TextView mTvTitle, mTvLeft, mTvRight;

    private int mLeftTextColor, mRightTextColor, mTitleColor;

    private int mLeftLeftMargin, mLeftTopMargin, mLeftBottomMargin;

    private String mTitle, mRightText, mLeftText;

    private float mTitleSize, mLeftTextSize, mRightTextSize;

    /**
     * addView() reassigns these, so each name ends up holding the params of the last view added
     * with it: the label rather than the image button.
     */
    private RelativeLayout.LayoutParams mLeftParams, mRightParams, mTitleParams;

    private Drawable mLeftBackground, mRightBackground, mRightTextBackground;

    /**
     * Read from rightWidth and rightHeight in pixels, with 0 when absent; addView() applies them
     * to the right label only when both are nonzero.
     */
    private int mRightWidth;

    private int mRightHeight;

    /**
     * May stay null; every click handler checks it before calling.
     */
    private ButtonClickListener clickListener;

    /**
     * 按钮点击监听
     * 
     */
    public interface ButtonClickListener
    {
        /**
         * 左侧按钮点击
         */
        public void leftButtonOnClick();

        /**
         * 右侧按钮点击
         */
        public void rightButtonOnClick();
    }

    /**
     * 按钮点击监听事件设置
     * 
     * @param clickListener
     */
    public void setClickListener(ButtonClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Only this two-argument constructor exists, so creating the bar always needs an AttributeSet;
     * children are created and added here, and click handlers are wired last.
     */
    public TopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attributes that are absent fall back to the defaults given here.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.Topbar);

        mTitle = ta.getString(R.styleable.Topbar_title);
        // getDimension returns pixels, but TextView.setTextSize(float) reads its argument as
        // scaled pixels, so the value goes through DensityUtil.px2dip on the next line; the 18 dp
        // default is turned into pixels first so both paths convert the same way.
        mTitleSize = ta.getDimension(R.styleable.Topbar_titleTextSize,
                DensityUtil.dip2px(18));
        mTitleSize = DensityUtil.px2dip(mTitleSize);
        // getColor uses the fallback only when the attribute is missing; the default for every
        // text color here is black.
        mTitleColor = ta.getColor(R.styleable.Topbar_titleColor,
                getResources().getColor(android.R.color.black));

        mRightText = ta
                .getString(R.styleable.Topbar_rightText);
        mRightTextColor = ta.getColor(
                R.styleable.Topbar_rightTextColor,
                getResources().getColor(android.R.color.black));
        mRightTextSize = ta.getDimension(
                R.styleable.Topbar_rightTextSize,
                DensityUtil.dip2px(14));
        mRightTextSize = DensityUtil.px2dip(mRightTextSize);
        // getDrawable yields null when the attribute is unset, and the view then gets no
        // background.
        mRightBackground = ta
                .getDrawable(R.styleable.Topbar_rightBackground);
        mRightTextBackground = ta
                .getDrawable(R.styleable.Topbar_rightTextBackground);

        mLeftText = ta.getString(R.styleable.Topbar_leftText);
        mLeftTextColor = ta.getColor(
                R.styleable.Topbar_leftTextColor, getResources()
                        .getColor(android.R.color.black));
        mLeftTextSize = ta.getDimension(
                R.styleable.Topbar_leftTextSize,
                DensityUtil.dip2px(14));
        mLeftTextSize = DensityUtil.px2dip(mLeftTextSize);
        mLeftBackground = ta
                .getDrawable(R.styleable.Topbar_leftBackground);
        // Dimensions are cast to int, dropping any fractional pixel; these margins apply only to
        // the left image button.
        mLeftLeftMargin = (int) ta
                .getDimension(R.styleable.Topbar_leftLeftMargin,
                        0);
        mLeftTopMargin = (int) ta
                .getDimension(R.styleable.Topbar_leftTopMargin, 0);
        mLeftBottomMargin = (int) ta
                .getDimension(R.styleable.Topbar_leftBottomMargin,
                        0);

        mRightWidth = (int) ta.getDimension(R.styleable.Topbar_rightWidth, 0);
        mRightHeight = (int) ta.getDimension(R.styleable.Topbar_rightHeight, 0);

        // Must follow the last read, because a recycled TypedArray can no longer be queried.
        ta.recycle();

        mLeftButton = new ImageButton(context);
        mRightButton = new ImageButton(context);
        mTvTitle = new TextView(context);
        // Caps the title width so long titles are cut with an ellipsis: with DensityUtil.WITH at
        // 1080 the cap is 1080 * 4 / 5 = 864 pixels, and with 0 the 200 dp fallback is used.
        if (DensityUtil.WITH != 0)
        {
            mTvTitle.setMaxWidth(DensityUtil.WITH * 4 / 5);
        }
        else
        {
            mTvTitle.setMaxWidth(DensityUtil.dip2px(200));
        }
        // 过长文字显示，省略号
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);

        mLeftButton.setBackgroundDrawable(mLeftBackground);
        mRightButton.setBackgroundDrawable(mRightBackground);

        mTvLeft = new TextView(context);
        mTvLeft.setText(mLeftText);
        mTvLeft.setTextColor(mLeftTextColor);
        mTvLeft.setTextSize(mLeftTextSize);

        mTvRight = new TextView(context);
        mTvRight.setTextColor(mRightTextColor);
        mTvRight.setText(mRightText);
        mTvRight.setTextSize(mRightTextSize);
        mTvRight.setBackground(mRightTextBackground);
        mTvRight.setGravity(Gravity.CENTER);

        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleColor);
        mTvTitle.setTextSize(mTitleSize);
        mTvTitle.setGravity(Gravity.CENTER);
        // addView() needs every child created and styled, and setClickLisener() needs the three
        // clickable views, so both run last.
        addView();
        setClickLisener();
    }

    /**
     * 添加view对象到相应的位置
     */
    private void addView()
    {
        // 80 by 80 is in raw pixels, not converted.
        mLeftParams = new RelativeLayout.LayoutParams(80, 80);
        // The image button is pinned to the left edge, centred vertically, with the margins read
        // from the attributes.
        mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mLeftParams.leftMargin = mLeftLeftMargin;
        mLeftParams.topMargin = mLeftTopMargin;
        mLeftParams.bottomMargin = mLeftBottomMargin;
        addView(mLeftButton, mLeftParams);

        mRightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mRightParams.rightMargin = DensityUtil.dip2px(8);
        addView(mRightButton, mRightParams);

        mTitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred over the whole bar and spans its full height, so its CENTER gravity
        // also centres the text vertically.
        mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTvTitle, mTitleParams);

        mRightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mRightParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mRightParams.rightMargin = DensityUtil.dip2px(8);
        // Both sizes must be set; if either is 0 the label keeps wrap_content in both directions.
        if(mRightWidth != 0 && mRightHeight != 0) {
            mRightParams.width = mRightWidth;
            mRightParams.height = mRightHeight;
        }
        addView(mTvRight, mRightParams);

        mLeftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mLeftParams.leftMargin = DensityUtil.dip2px(8);
        addView(mTvLeft, mLeftParams);

        // The progress bar is added last, so it draws above the other children along the bottom
        // edge.
        initProgressBar();
    }

    /**
     * 在这个函数中进行页面的进度条的动态添加
     */
    private void initProgressBar()
    {
        // Inflated with a null parent, so the root's XML layout params are dropped and replaced by
        // the ones below: full width, content height, aligned to the bottom.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.myview_progressbar_title, null);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, TRUE);
        addView(view, params);
    }

    public ImageButton getRightButton()
    {
        return mRightButton;
    }

    public void setTitle(String title)
    {
        // Changes only the displayed text; mTitle still holds the value from XML.
        mTvTitle.setText(title);
    }

    public TextView getRightTextView()
    {
        return mTvRight;
    }

    public TextView getTitleTextView()
    {
        return mTvTitle;
    }

    /**
     * 设置右侧按钮显示文字
     */
    public void setRightText(String rightText)
    {
        // Unlike setTitle, this keeps the field in step with the label.
        mRightText = rightText;
        mTvRight.setText(rightText);
    }

    public void setRightVisible(int visible)
    {
        // Takes a View visibility constant and acts only on the right label; the right image
        // button keeps its own visibility.
        mTvRight.setVisibility(visible);
    }

    /**
     * 设置按钮点击监听事件
     */
    private void setClickLisener()
    {
        mLeftButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                    clickListener.leftButtonOnClick();
            }
        });
        mRightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                    clickListener.rightButtonOnClick();
            }
        });
        mTvRight.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                    clickListener.rightButtonOnClick();
            }
        });
    }
}
