/*
 * Builds one row per content map: a title strip, plus a container filled from the map's content
 * string. getView inflates a fresh row on every call without reusing rowView, fills the title, and
 * passes the container and content to setContent. setContent splits the string into pieces and
 * appends, in string order, an ImageView for each piece starting with the image marker or a styled
 * TextView for each piece starting with the text marker. Pieces with neither marker at the start
 * add nothing.
 */
package com.ixtalix.activity.view.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;

import java.util.List;
import java.util.Map;

/**
 * 玩旅活动内容
 */
public class ActiveContentAdapter extends ArrayAdapter {
    /**
     * Same list passed to the superclass, so getView reads the rows that ArrayAdapter counts.
     */
    private List<Map> dataList;
    Context context;

    public ActiveContentAdapter(Context context, List dataList) {
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Map o = dataList.get(position);
        View view = inflater.inflate(R.layout.item_list_play_route_content, null);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_play_route_content_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_play_route_content_title);
        LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.ll_play_route_content_container);

        tvTitle.setText((String) o.get("title"));
        // Only an exactly empty title hides the strip; a null title leaves it visible with no
        // text.
        if ("".equals(o.get("title"))) {
            llTitle.setVisibility(View.GONE);
        }
        setContent(llContainer, (String) o.get("content"));
        return view;
    }

    private void setContent(LinearLayout llContainer, String content) {
        // content must not be null. The delimiter has no regex metacharacters, so it splits
        // literally, and split drops trailing empty pieces.
        String[] strs = content.split("/////");
        for (String str : strs) {
            if (str.indexOf("_img_content_") == 0) {
                // replaceAll removes every occurrence of the marker in the piece, not only the
                // leading one.
                String url = str.replaceAll("_img_content_", "");
                final ImageView iv = new ImageView(App.getContext());
                Glide.with(App.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        int bwidth = resource.getWidth();
                        int bheight = resource.getHeight();
                        int width = Consts.screenWidth - 60;
                        // Height keeps the bitmap's aspect ratio at width screenWidth - 60. For
                        // screenWidth 1080 and an 800x600 bitmap, width is 1020 and height is
                        // 1020*600/800 = 765; multiplying before the integer division keeps
                        // precision.
                        int height = width * bheight / bwidth;
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, height);
                        layoutParams.setMargins(0, 10, 0, 10);
                        iv.setLayoutParams(layoutParams);
                        iv.setImageBitmap(resource);
                    }
                });
                // The view is added at once, before its bitmap arrives, so images keep their place
                // in the sequence however the loads finish; onResourceReady sets the size and
                // image later.
                llContainer.addView(iv);
            } else if (str.indexOf("_txt_content_") == 0) {
                String txt = str.replaceAll("_txt_content_", "");
                // Doubles each line break so paragraphs are separated by a blank line: "a\nb"
                // becomes "a\n\nb".
                txt = txt.replaceAll("\n", "\n\n");

                TextView tv = new TextView(App.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                tv.setLayoutParams(layoutParams);
                tv.setText(txt);
                tv.setTextColor(App.getContext().getResources().getColor(R.color.grey9));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setLineSpacing(0, 1.3f);
                llContainer.addView(tv);
            }
        }
    }
}
