package com.ixtalix.activity.commontools.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paging: reaching the end of a full page loads the next one once; a page shorter than the page
 * size was the last.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoListViewTest {

    private int loads;

    @Test
    public void loadsNextPageOnlyAfterAFullPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoListView list = new AutoListView(activity);
        final List<String> rows = new ArrayList<String>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setPageSize(3);
        list.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        activity.setContentView(list);

        // first page: full, its end is in view -> page 2 is asked for, once while it loads
        rows.addAll(Collections.nCopies(3, "row"));
        list.setResultSize(3);
        adapter.notifyDataSetChanged();
        layout(list);
        layout(list);
        assertEquals(1, loads);

        // page 2 is short: the list is complete
        list.onLoadComplete();
        rows.add("row");
        list.setResultSize(1);
        adapter.notifyDataSetChanged();
        layout(list);
        assertEquals(1, loads);
        // callers count their rows from position 1
        assertEquals(1, list.getHeaderViewsCount());
    }

    private static void layout(AutoListView list) {
        list.requestLayout();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
