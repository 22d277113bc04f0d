package com.ixtalix.activity.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.model.CommonModel;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the tests of the Home, Play, Meeting and common screens: the app's statics as a fresh
 * start has them, and ways to read what the screens show.
 */
public abstract class ViewTest extends AppTest {

    @Before
    public void freshStart() {
        Consts.userId = null;
        Consts.userPhone = null;
        Consts.userName = null;
        Consts.userRole = "1";
        Consts.cityName = "成都市";
        Consts.latitude = "30.663499";
        Consts.longitude = "104.072258";
        Consts.serviceQq = "123456789";
        CommonModel.cityCountryScenery = null;
    }

    /** A user logged in earlier, as the login screen stores it. */
    protected static void login(String userId, String phone) {
        PreferenceUtils prefs = PreferenceUtils.getInstance("personal.login");
        prefs.setPrefString("userId", userId);
        prefs.setPrefString("phone", phone);
        prefs.setPrefString("username", "用户" + userId);
        prefs.setPrefString("role", "1");
        Consts.userId = userId;
        Consts.userPhone = phone;
        Consts.userRole = "1";
    }

    /** The text of the latest toast the app showed. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(R.id.pop_view)).getText().toString();
    }

    /** The texts of one TextView (by id) in every row of a list. */
    protected static List<String> column(Driver d, String listId, int textId) {
        return column(d, listId, textId, 0);
    }

    /** The same from a row on (rows before it are built by the screen itself). */
    protected static List<String> column(Driver d, String listId, int textId, int from) {
        AdapterView<?> list = (AdapterView<?>) d.view(listId);
        Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = from; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView tv = row == null ? null : (TextView) row.findViewById(textId);
            if (tv != null) {
                texts.add(tv.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the shown view whose text is the one given. */
    protected static Driver tapText(Driver d, String rootId, String text) {
        View v = withText(d.view(rootId), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
        return d.follow();
    }

    /** Taps the row of a list or grid (under the root view) that shows the text given. */
    protected static Driver pick(Driver d, String rootId, String text) {
        View v = withText(d.view(rootId), text);
        if (v == null) {
            throw new AssertionError("no row shows " + text);
        }
        View row = v;
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return d.follow();
    }

    /** The texts of the shown views with an id, under a root view. */
    protected static List<String> shown(Driver d, String rootId, int textId) {
        List<String> texts = new ArrayList<>();
        collect(d.view(rootId), textId, texts);
        return texts;
    }

    private static void collect(View v, int id, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts);
            }
        }
    }

    /** Scrolls a list to a row, as a user's swipe does. */
    protected static Driver scroll(Driver d, String listId, int position) {
        ((AdapterView<?>) d.view(listId)).setSelection(position);
        return d.follow();
    }

    protected static String text(Driver d, String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
