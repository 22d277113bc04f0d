package com.ixtalix.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Starts the manifest's launcher screen, or the one named by -Dstart.screen (with string extras
 * -Dstart.extras="key=value;key=value"), runs the user's steps of -Dstart.steps
 * ("tap:id;type:id=text;item:listId=position;back;show"; a typed text {sms:PHONE} is the last
 * SMS code the stand-in server sent to PHONE), lets the stand-in server's answers
 * arrive, prints the texts on the screen and saves a picture of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartScreen extends AppTest {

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
        Field source = DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try (InputStream in = new URL(new URL("file:"), (String) source.get(ds)).openStream()) {
                ByteBuffer mp4 = ByteBuffer.wrap(in.readAllBytes());
                int box = new String(mp4.array(), StandardCharsets.ISO_8859_1).indexOf("mvhd");
                return new ShadowMediaPlayer.MediaInfo((int) (mp4.getInt(box + 20) * 1000L / mp4.getInt(box + 16)), 0);
            } catch (Exception e) {
                return null;
            }
        });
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

    /** A screen that moves on by itself after a while (the splash) is waited on, as a user does. */
    private static void waitOn(Driver d) throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            Activity before = d.current();
            for (int i = 0; i < 40; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
            if (d.follow().current() == before) {
                return;
            }
            System.out.println("== " + before.getClass().getName() + " == (moved on by itself)");
        }
    }

    private static void show(Driver d) {
        System.out.println("== " + d.current().getClass().getName() + " ==");
        System.out.print(d.texts());
    }
}
