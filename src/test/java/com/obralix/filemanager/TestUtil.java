/*
 * Helpers shared by the Robolectric tests: polling the main looper until a condition holds,
 * creating sized files under the emulated external storage, a context that reports a second
 * storage volume, and registering a fake handler app for an intent.
 */
package com.obralix.filemanager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestUtil {

    /**
     * Runs the main looper until the condition holds, as the app's background work ends.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleep plus a main-looper idle, about 10 seconds of real time,
        // stopping early once the condition is true.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Writes a file of that many bytes at the path under the storage root.
     */
    public static File storageFile(String path, int bytes) throws IOException {
        // path is relative to the emulated external storage root, e.g. "Music/a.mp3"; missing
        // parent folders are created first.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes zeros, so only the size matters; an existing file is overwritten and the
            // modification time is left to the caller.
            out.write(new byte[bytes]);
        }
        return file;
    }

    /**
     * The app's context on a phone that has a second storage volume, the SD card, at that root.
     */
    public static Context withSdcard(final File root) {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                // The first entry is the normal primary directory; the second follows the
                // Android/data/<package>/files layout under root, so code scanning these dirs
                // finds a second volume.
                return new File[]{getExternalFilesDir(type), new File(root, "Android/data/" + getPackageName() + "/files")};
            }
        };
    }

    /**
     * Installs an app that handles the intent.
     */
    public static void installHandler(Intent intent) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.other";
        handler.activityInfo.name = "Handler";
        // Matched against this exact intent only; after this, resolveActivity and startActivity
        // find an app for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }
}
