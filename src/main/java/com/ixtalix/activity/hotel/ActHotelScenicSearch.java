/*
 * Lets the user pick a scenic spot and hands it back to the calling activity. Tapping a map
 * marker, a list row or the search button puts the chosen or typed name under "scenicName" in a
 * result intent, sets result code 0 and finishes. It reuses the map, search field and list views
 * inherited from ActScenicMap and overrides initOverlay to draw a marker and a slanted text label
 * for each spot in list.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixtalix.activity.R;
import com.ixtalix.activity.guide.ActScenicMap;
import com.ixtalix.activity.guide.AdtSameScenic;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MScenic;

public class ActHotelScenicSearch extends ActScenicMap
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The inherited list, search button and map must already be non-null once super.onCreate
        // returns, or these registrations throw.
        sameview.setOnItemClickListener(new sameSelectListener());
        btn_Search.setOnClickListener(new btnSearchListener());
        mBMapMan.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Return the tapped scenic spot's name and number (stored as the marker's z-index)
                Intent intent = new Intent();
                intent.putExtra("scenicName", marker.getTitle());
                // Only the marker path also returns "scenicId"; the button and list paths send the
                // name alone.
                intent.putExtra("scenicId", marker.getZIndex());
                setResult(0, intent);
                finish();
                return false;
            }
        });
    }

    @Override
    protected void initOverlay() {
        if (mBMapMan == null) return;

        for (MScenic ms : list) {
            double la = ms.getScenicLatitude();
            double lo = ms.getScenicLongitude();
            String name = ms.getScenicName();

            // The screen size is kept in shared static fields and read from the display only while
            // the width is still zero.
            if (ConstDefinition.screenWidth == 0) {
                Display display = getWindowManager().getDefaultDisplay();
                ConstDefinition.screenWidth = display.getWidth();
                ConstDefinition.screenHeight = display.getHeight();
            }
            // Font size grows one point per 30 pixels of width above 320, with integer division: a
            // width of 720 gives 400 / 30 = 13, plus 15 = 28; a width of 320 gives 15.
            int fontsize = (ConstDefinition.screenWidth - 320) / 30 + 15;
            LatLng point = new LatLng(la, lo);


            OverlayOptions ooA = new MarkerOptions().position(point)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
                    .zIndex(ms.getScenicNumber()).title(name).draggable(true);


            OverlayOptions textOption = new TextOptions().bgColor(0xFFFFFFFF)
                    .fontSize(fontsize)
                    .fontColor(0xFFFF00FF).text(name).rotate(-30)
                    .position(point);
            // The label is added before its marker, and the first failure stops the loop, so the
            // remaining spots get no overlays.
            try {
                mBMapMan.addOverlay(textOption);
                mBMapMan.addOverlay(ooA);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    class btnSearchListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The typed text is returned as-is, even when empty.
            String inputStr = edt_SceneSearch.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("scenicName", inputStr);
            setResult(0, intent);
            finish();
        }
    }

    class sameSelectListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id)
        {
            // Highlights the tapped row before the activity finishes.
            view.setBackgroundColor(Color.BLUE);
            TextView scenicName = (TextView) view.findViewById(R.id.scenic_name_show);
            String sName = scenicName.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("scenicName", sName);
            setResult(0, intent);
            finish();
            // Empties the shared spot list and rebinds a new adapter on it, so the list view shows
            // no rows.
            sceniclst.clear();
            adtSameScenic = new AdtSameScenic(ActHotelScenicSearch.this, sceniclst);
            sameview.setAdapter(adtSameScenic);
        }
    }
}
