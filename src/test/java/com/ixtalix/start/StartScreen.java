package com.ixtalix.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the manifest's launcher screen, or the one named by -Dstart.screen (with string extras
 * -Dstart.extras="key=value;key=value"), runs the user's steps of -Dstart.steps
 * ("tap:id;type:id=text;item:listId=position;text:shown text;rate:id=stars;check:listId=position;
 * pull:listId;more:listId;date:yyyy-MM-dd;link:text;back;show"; a typed text {sms:PHONE} is the last
 * SMS code the stand-in server sent to PHONE), lets the stand-in server's answers arrive and the
 * services the app started run, prints the texts on the screen and the links of a page shown,
 * with the toasts, dialogs and notifications each step brought up, and saves a picture of the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartScreen extends AppTest {
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;
    private int toastsSeen;
    private int dialogsSeen;
    private int notesSeen;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("start.screen", "");
        Intent intent;
        if (screen.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            if (!screen.startsWith("com.")) {
                screen = "com.ixtalix.activity." + screen;
            }
            intent = new Intent().setClassName(app, screen);
        }
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        System.out.println("stand-in server: " + System.getProperty("ixtalix.server"));
        // the host's media player decodes nothing: it is told each source's length, read from the video there
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try (InputStream in = new URL(new URL("file:"), ReflectionHelpers.<String>getField(ds, "dataSource")).openStream()) {
                ByteBuffer mp4 = ByteBuffer.wrap(in.readAllBytes());
                int box = new String(mp4.array(), StandardCharsets.ISO_8859_1).indexOf("mvhd");
                return new ShadowMediaPlayer.MediaInfo((int) (mp4.getInt(box + 20) * 1000L / mp4.getInt(box + 16)), 0);
            } catch (Exception e) {
                return null;
            }
        });
        phone();
        // a dialog that came up waits for the user: its countdown (the Home ad's) does not run out while answers arrive
        AppTest.clockHeld = this::asked;
        Driver d = Driver.start(intent);
        waitOn(d);
        for (String step : System.getProperty("start.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            show(d);
            System.out.println("> " + step);
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
            String id = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            if (step.startsWith("tap:")) {
                d.tap(id);
            } else if (step.startsWith("type:")) {
                // {sms:PHONE} stands for the last SMS code the stand-in server sent to PHONE
                if (value.startsWith("{sms:")) {
                    value = StubServer.lastSms(value.substring(5, value.length() - 1));
                }
                d.type(id, value);
            } else if (step.startsWith("item:")) {
                d.item(id, Integer.parseInt(value));
            } else if (step.startsWith("text:")) {
                d.text(arg);
            } else if (step.startsWith("rate:")) {
                d.rate(id, Float.parseFloat(value));
            } else if (step.startsWith("check:")) {
                d.check(id, Integer.parseInt(value));
            } else if (step.startsWith("pull:")) {
                d.pull(id);
            } else if (step.startsWith("more:")) {
                d.more(id);
            } else if (step.startsWith("date:")) {
                d.date(arg);
            } else if (step.startsWith("link:")) {
                d.link(arg);
            } else if (step.equals("back")) {
                d.back();
            } else if (step.equals("show")) {
                show(d);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            waitOn(d);
        }
        show(d);
        for (Intent out : d.outside) {
            System.out.println("handed to another app: " + out);
        }
        File png = d.png(new File("target/screens/" + d.current().getClass().getSimpleName() + ".png"));
        System.out.println("picture of the screen: " + png.getAbsolutePath());
    }

    /**
     * The phone as its user has it: an album of a few of the app's placeholder pictures, and the
     * app allowed to draw over other apps (its floating button).
     */
    private static void phone() throws IOException {
        File camera = new File("target/album/Camera");
        camera.mkdirs();
        String[] album = {"navigation_page1.png", "navigation_page2.png", "navigation_page3.png", "welcome.png"};
        for (int i = 0; i < album.length; i++) {
            album[i] = Files.copy(Paths.get("src/main/res/drawable", album[i]), camera.toPath().resolve(album[i]),
                    StandardCopyOption.REPLACE_EXISTING).toAbsolutePath().toString();
        }
        MediaStoreAlbum.list(album);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * A screen that moves on by itself after a while (the splash) is waited on, as a user does,
     * and so is a service the app started (the push channel connects); a dialog that came up is
     * not: the user acts on it (an ad is tapped while it counts down). Then what the step brought
     * up is printed.
     */
    private void waitOn(Driver d) throws Exception {
        for (int round = 0; round < 5; round++) {
            Activity before = d.current();
            boolean started = services();
            for (int i = 0; i < 40 && !asked(); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            if (d.follow().current() != before) {
                System.out.println("== " + before.getClass().getName() + " == (moved on by itself)");
            } else if (!started || asked()) {
                break;
            }
        }
        news();
    }

    /** A dialog that came up since the last look is shown. */
    private boolean asked() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogsSeen; i < dialogs.size(); i++) {
            if (dialogs.get(i).isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Stops the services the app stopped and starts those it started, as Android does. */
    private boolean services() throws ClassNotFoundException {
        boolean started = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent stop; (stop = app.getNextStoppedService()) != null; ) {
            ServiceController<?> running = services.remove(stop.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent start; (start = app.getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                System.out.println("service started: " + name);
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
            }
            services.get(name).withIntent(start).startCommand(0, ++startId);
            started = true;
        }
        return started;
    }

    /** The toasts, dialogs and notifications shown since the last look. */
    private void news() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast t = toasts.get(toastsSeen);
            System.out.println("toast: " + (t.getView() != null ? line(Driver.texts(t.getView()))
                    : ReflectionHelpers.getField(Shadow.extract(t), "text")));
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Dialog dialog = dialogs.get(dialogsSeen);
            System.out.println("dialog: " + line(Driver.texts(dialog.getWindow().getDecorView()))
                    + (dialog.isShowing() ? "" : " (closed)"));
        }
        List<Notification> notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notesSeen < notes.size(); notesSeen++) {
            Bundle n = notes.get(notesSeen).extras;
            System.out.println("notification: " + n.get(Notification.EXTRA_TITLE) + " | " + n.get(Notification.EXTRA_TEXT));
        }
    }

    private static String line(String texts) {
        return texts.trim().replace("\n", " | ");
    }

    private static void show(Driver d) throws IOException {
        System.out.println("== " + d.current().getClass().getName() + " ==");
        System.out.print(d.texts());
        for (Map.Entry<String, String> link : d.links().entrySet()) {
            System.out.println("link: " + link.getKey() + " -> " + link.getValue());
        }
    }
}
