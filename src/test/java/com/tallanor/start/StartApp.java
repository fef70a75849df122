package com.tallanor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, with the host's stand-in, from the manifest's launcher entry:
 * --slots FILE --ui FILE [--config FILE] [--png FILE] [--seconds N]. The UI config is saved as
 * UIConfigJson first; the main looper then runs N seconds (12) through the start-up delays,
 * following each activity started. It prints the screen reached and its visible texts and writes a
 * PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApp.class, qualifiers = "w1080dp-h1920dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            System.setProperty("start." + args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File ui = new File(System.getProperty("start.ui"));
        Activity screen = launch(new String(Files.readAllBytes(ui.toPath()), StandardCharsets.UTF_8),
                Integer.parseInt(System.getProperty("start.seconds", "12")));
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/" + ui.getName().replaceFirst("\\.json$", "") + ".png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /**
     * Saves the UI config, starts the manifest's launcher entry and runs the main looper the given
     * seconds, following each activity started; returns the last activity started, as it is now
     * (an activity recreated, e.g. on a new screen type from 2111, is a new instance).
     */
    public static Activity launch(String uiConfigJson, int seconds) throws Exception {
        SPUtils.getInstance().put("UIConfigJson", uiConfigJson);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo entry = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(entry.packageName, entry.name);
        return follow(intent, seconds);
    }

    /**
     * Starts the intent, if any, and each activity started after it while the main looper runs the
     * given seconds; returns the last activity started, or null.
     */
    public static Activity follow(Intent intent, int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> screen = null;
        for (int second = 0; intent != null || second < seconds; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, intent).setup();
            } else {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                second++;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The controller's activity: a new one when the app recreated the screen.
        return screen == null ? null : screen.get();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
