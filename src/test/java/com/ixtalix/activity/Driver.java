package com.ixtalix.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as a user does: starts one, taps, types, goes back, and follows the
 * screens the app starts (results of startActivityForResult go back to the caller; permissions
 * the app asks for are allowed), letting the network answers arrive after each step. Used by the tests and by the start command.
 */
public class Driver {
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** What the app asked other apps to do (call, SMS, camera, map...). */
    public final List<Intent> outside = new ArrayList<>();

    public static Driver start(Intent intent) {
        Driver d = new Driver();
        d.stack.push(Robolectric.buildActivity(screenClass(intent), intent).setup());
        d.requestCodes.push(-1);
        d.follow();
        return d;
    }

    public static Driver start(Class<? extends Activity> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public Activity current() {
        return stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> screen) {
        return (T) current();
    }

    /** The view of that id that is shown (in the shown tab), else the first one. */
    public View view(String idName) {
        int id = id(idName);
        View shown = shown(x -> x.getId() == id);
        if (shown != null) {
            return shown;
        }
        for (View root : roots()) {
            View v = find(root, id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
    }

    /** Also looks into the windows of activities embedded in this one (tabs, ActivityGroup), which findViewById skips. */
    private static View find(View root, int id) {
        View v = root.findViewById(id);
        for (int i = 0; v == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            v = find(((ViewGroup) root).getChildAt(i), id);
        }
        return v;
    }

    /** The first view shown that matches, in the window in front first. */
    private View shown(Predicate<View> match) {
        for (View root : roots()) {
            View v = first(root, x -> x.isShown() && match.test(x));
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first view of a tree that matches, in the embedded windows too. */
    private static View first(View v, Predicate<View> match) {
        View found = match.test(v) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = first(((ViewGroup) v).getChildAt(i), match);
        }
        return found;
    }

    public Driver tap(String idName) {
        view(idName).performClick();
        return follow();
    }

    /** Types into a field, which has the focus then (Robolectric's getCurrentFocus knows only what it is told). */
    public Driver type(String idName, String text) {
        EditText field = (EditText) view(idName);
        field.requestFocus();
        shadowOf(current()).setCurrentFocus(field);
        field.setText(text);
        return follow();
    }

    /**
     * Taps the row at a position of a list or grid (positions count header rows); a row with a
     * click listener of its own gets the tap, as on a device.
     */
    public Driver item(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        }
        return follow();
    }

    /**
     * Taps a text shown (a dialog's button, a title bar's 上传 or 返回) where it is on the screen:
     * the view under the finger that takes taps gets it.
     */
    public Driver text(String text) {
        View v = shown(x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
        if (v != null) {
            int[] at = new int[2];
            v.getLocationInWindow(at);
            float y = at[1] + v.getHeight() / 2f;
            finger(v.getRootView(), at[0] + v.getWidth() / 2f, y, y);
            return follow();
        }
        throw new AssertionError("no text " + text + " shown on " + current().getClass().getSimpleName());
    }

    public Driver rate(String ratingBarIdName, float stars) {
        ((RatingBar) view(ratingBarIdName)).setRating(stars);
        return follow();
    }

    /** Ticks the checkbox in the row at a position of a list or grid (the row shown, if it is). */
    public Driver check(String listIdName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        first(row != null ? row : list.getAdapter().getView(position, null, list), x -> x instanceof CompoundButton).performClick();
        return follow();
    }

    /** Pulls a list down from its top and lets go (it refreshes); the list is scrolled to its top first. */
    public Driver pull(String listIdName) {
        AbsListView list = (AbsListView) view(listIdName);
        list.setSelection(0);
        follow();
        finger(list, list.getWidth() / 2f, 1, list.getHeight() - 1);
        return follow();
    }

    /** Scrolls a list up to its end (its next page loads). */
    public Driver more(String listIdName) {
        AbsListView list = (AbsListView) view(listIdName);
        int count = list.getCount();
        for (int i = 0; i < 20; i++) {
            finger(list, list.getWidth() / 2f, list.getHeight() - 1, 1);
            follow();
            if (list.getCount() != count || list.getLastVisiblePosition() >= count - 1) {
                break;
            }
        }
        return this;
    }

    /** A finger put down on a view, moved to another height and lifted (coordinates in the view). */
    private static void finger(View v, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10 && fromY != toY; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Picks a date (yyyy-MM-dd) in the calendar or date picker of the dialog shown. */
    public Driver date(String date) {
        LocalDate day = LocalDate.parse(date);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof DatePickerDialog) {
            ((DatePickerDialog) dialog).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        } else {
            CalendarPickerView calendar = (CalendarPickerView) first(dialog.getWindow().getDecorView(), x -> x instanceof CalendarPickerView);
            calendar.selectDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        }
        return follow();
    }

    /**
     * The links (text, address) of the page the shown WebView holds. The host's WebView runs no
     * page, so the page is read from the address the WebView loaded.
     */
    public Map<String, String> links() throws IOException {
        Map<String, String> links = new LinkedHashMap<>();
        WebView web = webView();
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return links;
        }
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher a = Pattern.compile("<a [^>]*href=[\"']([^\"']*)[\"'][^>]*>([^<]*)</a>").matcher(page);
        while (a.find()) {
            links.put(a.group(2).trim(), URI.create(url).resolve(a.group(1)).toString());
        }
        return links;
    }

    /** Follows a link of the shown page as a tap on it does: its address goes to the WebView's client. */
    public Driver link(String text) throws IOException {
        String url = links().get(text);
        if (url == null) {
            throw new AssertionError("no link " + text + " on the page of " + current().getClass().getSimpleName());
        }
        WebView web = webView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return follow();
    }

    private WebView webView() {
        return (WebView) shown(x -> x instanceof WebView);
    }

    /** Presses the back key as a user does: the window in front that takes keys (popup, dialog or screen) gets it. */
    public Driver back() {
        for (View root : roots()) {
            View window = root.getRootView();
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // a screen embedded in this one (a tab's) got it: Android hands its finish() on to
                // the screen it is in, Robolectric's finish() does not
                Activity embedded = window.findFocus() == null ? null : activity(window.findFocus().getContext());
                if (embedded != null && embedded != current() && embedded.isFinishing()) {
                    current().finishFromChild(embedded);
                }
                break;
            }
        }
        return follow();
    }

    /** Lets the answers arrive, starts the screens the app started and closes the finished ones. */
    public Driver follow() {
        for (int round = 0; round < 20; round++) {
            AppTest.settle();
            ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
            Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                push(next.intent, next.requestCode);
            } else if (plain != null) {
                push(plain, -1);
            } else if (stack.size() > 1 && current().isFinishing()) {
                pop();
                stack.peek().resume();
            } else {
                return this;
            }
        }
        return this;
    }

    private void push(Intent intent, int requestCode) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(current().getPackageName())) {
            outside.add(intent);
            if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                grant(shadowOf(current()).getLastRequestedPermission());
            }
            return;
        }
        if (!stack.isEmpty()) {
            if (current().isFinishing()) {
                pop();
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
        }
        stack.push(Robolectric.buildActivity(screenClass(intent), intent).setup());
        requestCodes.push(requestCode);
    }

    /** The user allows what the app asks for in the system's permission dialog. */
    private void grant(ShadowActivity.PermissionsRequest asked) {
        if (asked == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes the top screen; its caller gets the result it asked for and is started again. */
    private void pop() {
        ActivityController<? extends Activity> done = stack.pop();
        int requestCode = requestCodes.pop();
        ShadowActivity finished = shadowOf(done.get());
        done.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        stack.peek().restart().start();
        if (requestCode >= 0) {
            shadowOf(current()).callOnActivityResult(requestCode, finished.getResultCode(),
                    finished.getResultIntent());
        }
    }

    private int id(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        if (id == 0) {
            id = current().getResources().getIdentifier(idName, "id", "android");
        }
        if (id == 0) {
            throw new AssertionError("no id named " + idName);
        }
        return id;
    }

    /** The windows shown now: a popup, then a dialog, then the screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && onScreen(popup.getContentView().getContext())) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && onScreen(dialog.getContext())) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** False for a window of a screen below the one shown (it is behind that screen); true for one embedded in it. */
    private boolean onScreen(Context c) {
        Activity a = activity(c);
        return a == null || a.getWindow().getDecorView().getRootView() == current().getWindow().getDecorView();
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The texts shown now, one a line (hints of empty fields in brackets). */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            collect(root, sb);
        }
        return sb.toString();
    }

    /** The texts a view (a toast's, a dialog's) shows, one a line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            } else if (tv.getHint() != null && tv.getHint().length() > 0) {
                sb.append('[').append(tv.getHint()).append("]\n");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into a PNG (real pixels under @GraphicsMode(NATIVE)). */
    public File png(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
