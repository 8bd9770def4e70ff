/*
 * Robolectric entry point that launches one activity with a chosen intent and real files, lets its
 * main looper run for a while, and then prints every visible non-empty text in the window. The
 * intent is built from system properties, and the storage folder comes from an environment
 * variable before the activity is created.
 */
package com.obralix.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric, and prints what the screen shows. It is not part
 * of the test run; see the README for the command. System properties: screen (an activity class;
 * the launcher's screen when not given), action, extras (KEY=VALUE,KEY=VALUE). The storage is the
 * folder in the EXTERNAL_STORAGE variable, as on Android.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // EXTERNAL_STORAGE must be set; if it is not, new File(null) throws NullPointerException.
        File storage = new File(System.getenv("EXTERNAL_STORAGE"));
        storage.mkdirs();
        // Has to happen before the activity is built, so the app sees this folder from its first
        // call.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage.getPath()));
        // the user allows the storage permission when the app asks for it
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        String screen = System.getProperty("screen");
        // screen is a fully qualified activity class name; without it the package's launcher
        // intent is used, which already names its component.
        Intent intent = screen == null || screen.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, screen);
        String action = System.getProperty("action");
        if (action != null && !action.isEmpty()) {
            intent.setAction(action);
        }
        String extras = System.getProperty("extras");
        if (extras != null && !extras.isEmpty()) {
            // Entries split on commas and then on the first '=', so "A=x=y,B=z" gives A="x=y" and
            // B="z". Values cannot contain commas, and an entry without '=' throws
            // ArrayIndexOutOfBoundsException.
            for (String extra : extras.split(",")) {
                String[] pair = extra.split("=", 2);
                intent.putExtra(pair[0], pair[1]);
            }
        }
        // Loads the activity class named by the component and fails with ClassCastException if it
        // is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 30 rounds of 50 ms real sleep plus 50 ms of looper time, about 1.5 s each, so background
        // work can post its results before printing.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("== " + type.getSimpleName() + " (storage: " + storage + ")");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first, in child order; a view that is not VISIBLE is skipped along
     * with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
