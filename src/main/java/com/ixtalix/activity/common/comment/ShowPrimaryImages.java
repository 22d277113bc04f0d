/*
 * Shows the image paths handed in through the intent in a ViewPager, with a title reading
 * position/total, and lets the right title button remove the image on screen. A removal changes
 * both this screen's list and the shared NativeImageLoader.mSelectList, rebuilds the pager adapter
 * and sets RESULT_OK with the remaining paths under "selectedpath"; removing the last one finishes
 * the activity. The page listener keeps currentPosition equal to the page in view, which the
 * removal handler reads to know what to delete.
 */
package com.ixtalix.activity.common.comment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.adapter.MyPageAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 查看选中图片界面
 *
 */
public class ShowPrimaryImages extends BaseActivity {
    private ViewPager imageViewPager;
    /**
     * Returns the same list object that removals change, not a copy.
     */
    public List<String> getConfirmImgs() {
        return selectedImgsPath;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, views and adapter are all set up first; super.onCreate runs only as the last
        // step of this method.
        setContentView(R.layout.myview_photo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        // The caller must put a "selectedImgsPath" string list in the intent; "currentPosition"
        // defaults to 0 when absent.
        selectedImgsPath = getIntent().getStringArrayListExtra("selectedImgsPath");
        currentPosition = getIntent().getIntExtra("currentPosition",0);
        findViews();
        titleBar = (TopBar)findViewById(R.id.titlebar);
        // The title is one-based: position 2 of 5 paths shows "3/5".
        titleBar.setTitle(String.valueOf(currentPosition + 1) + "/" + String.valueOf(selectedImgsPath.size()));
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                // With one path left both lists are emptied, so the size check further down
                // finishes the activity.
                if (selectedImgsPath.size() == 1) {
                    NativeImageLoader.mSelectList.clear();
                    selectedImgsPath.clear();
                } else {
                    String path = selectedImgsPath.get(currentPosition);
                    NativeImageLoader.mSelectList.remove(path);
                    // currentPosition is an int, so this removes by index, while the shared list
                    // above is changed by path.
                    selectedImgsPath.remove(currentPosition);
                    // Example: removing index 0 of 4 shows "1/3"; removing index 2 of 4 shows
                    // "2/3".
                    if (currentPosition == 0) {
                        titleBar.setTitle(String.valueOf(currentPosition + 1) + "/" + String.valueOf(selectedImgsPath.size()));
                    } else {
                        titleBar.setTitle(String.valueOf(currentPosition) + "/" + String.valueOf(selectedImgsPath.size()));
                    }
                }

                // A new adapter over the changed list replaces the old one rather than notifying
                // it.
                adapter = new MyPageAdapter(ShowPrimaryImages.this,selectedImgsPath);
                imageViewPager.setAdapter(adapter);

                // The result is set again on every removal, so the caller gets the latest list
                // however the activity closes; the cast holds because the list came from
                // getStringArrayListExtra.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectedpath", (ArrayList<String>) selectedImgsPath);
                setResult(RESULT_OK, intent);

                if (selectedImgsPath.size() != 0) {
                    imageViewPager.setCurrentItem(currentPosition);
                } else {
                    finish();
                }
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
        adapter = new MyPageAdapter(this,selectedImgsPath);
        imageViewPager.setAdapter(adapter);
        imageViewPager.setCurrentItem(currentPosition);
        imageViewPager.setOnPageChangeListener(new ViewPagerChangeListener());
        super.onCreate(savedInstanceState);
    }

    private MyPageAdapter adapter;
    private void findViews() {
        imageViewPager = (ViewPager) findViewById(R.id.viewpager);
    }
    TopBar titleBar;
    private int currentPosition;
    private List<String> selectedImgsPath;

    class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }
        /**
         * Also updated while dragging, so a removal during a scroll deletes the index last
         * reported here.
         */
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            currentPosition = position;
        }
        public void onPageSelected(int position) {
            // Keeps the title in step with the page, e.g. page 0 of 3 shows "1/3".
            currentPosition = position;
            titleBar.setTitle(String.valueOf(position + 1) + "/" + String.valueOf(selectedImgsPath.size()));
        }
    }

    /**
     * These hooks stay empty; this screen builds everything in onCreate.
     */
    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initView() {

    }
}
