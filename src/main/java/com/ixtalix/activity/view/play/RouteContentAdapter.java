/*
 * Renders one row per map in the list: each row is a title bar plus a container that is filled
 * with a vertical run of images and paragraphs parsed from the map's "content" string. Rows are
 * rebuilt from scratch on every getView call. Image rows are added empty right away and only get a
 * height and bitmap when Glide delivers the image, so the order of parts on screen always matches
 * their order in the string.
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

public class RouteContentAdapter extends ArrayAdapter {
    /**
     * Same list handed to the superclass; each element must hold String values under "title" and
     * "content", since both are cast straight to String.
     */
    private List<Map> dataList;

    Context context;

    public RouteContentAdapter(Context context, List list) {
        super(context, 0, list);
        this.context = context;
        dataList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Map data = dataList.get(position);
        // convertView is ignored and a new row is inflated each time; reusing one would be unsafe
        // here because setContent only appends children, so a recycled container would show the
        // old parts plus the new ones.
        final View view = inflater.inflate(R.layout.item_list_play_route_content, null);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_play_route_content_title);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_play_route_content_title);
        LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.ll_play_route_content_container);

        tvTitle.setText((String)data.get("title"));
        // Only an empty title hides the title bar; a null title leaves the bar visible with no
        // text.
        if ("".equals(data.get("title"))) {
            llTitle.setVisibility(View.GONE);
        }
        setContent(llContainer, (String)data.get("content"));

        return view;
    }

    // Content is split into "/////"-separated image and text parts
    private void setContent(LinearLayout llContainer, String content) {
        // Example: "_txt_content_Hi/////_img_content_u" yields a text part "Hi" followed by an
        // image loaded from "u"; a part that starts with neither marker is skipped.
        String[] parts = content.split("/////");
        for (String part : parts) {
            if (part.indexOf("_img_content_") == 0) {
                // replaceAll removes every copy of the marker, not just the leading one.
                final String url = part.replaceAll("_img_content_", "");
                final ImageView iv = new ImageView(App.getContext());
                Glide.with(App.getContext())
                        .load(url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int bwidth = resource.getWidth();
                                int bheight = resource.getHeight();
                                // Height keeps the bitmap's aspect ratio against a width of screen
                                // minus 60, e.g. screen 1080 and an 800x600 bitmap give width 1020
                                // and height 1020*600/800 = 765, with integer division; the view's
                                // own width stays MATCH_PARENT.
                                int width = Consts.screenWidth - 60;
                                int height = width * bheight / bwidth;
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                                layoutParams.setMargins(0, 10, 0, 10);
                                iv.setLayoutParams(layoutParams);
                                iv.setImageBitmap(resource);
                            }
                        });
                // Added before the image arrives so its slot in the container is fixed now; until
                // onResourceReady it has no bitmap and default layout params.
                llContainer.addView(iv);

            } else if (part.indexOf("_txt_content_") == 0) {
                // Each newline is doubled so paragraphs are separated by a blank line.
                String txt = part.replaceAll("_txt_content_", "").replaceAll("\n", "\n\n");
                TextView tv = new TextView(App.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 10, 0, 0);
                tv.setLayoutParams(layoutParams);
                tv.setText(txt);
                tv.setTextColor(App.getContext().getResources().getColor(R.color.grey9));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                //行间距
                tv.setLineSpacing(0, 1.3f);
                llContainer.addView(tv);
            }
        }
    }
}
