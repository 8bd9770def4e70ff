/*
 * Checks the file observer service with new-file notifications turned on. A file created under
 * external storage gets a "New file" notification unless its path was first passed to ignorePath.
 * ACTION_STOP_OBSERVE stops those notifications while the service keeps running, and
 * ACTION_STOP_OBSERVE_UNINSTALL makes the service stop itself.
 */
package com.obralix.filemanager.observer;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import static com.obralix.filemanager.TestUtil.storageFile;
import static com.obralix.filemanager.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObserverServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ignoredPathsAreNotNotifiedAndEachStopActionEndsItsOwnHalf() throws Exception {
        // commit writes the preferences at once, so they are in place before the service is
        // created on the next line.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("notify_new_file", true).putBoolean("clean_associated_app_data", true).commit();
        ServiceController<ObserverService> service = Robolectric.buildService(ObserverService.class).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The path is ignored before the file exists, so the event from creating edited.txt is
        // expected to be dropped.
        ObserverService.ignorePath(app, new File(Environment.getExternalStorageDirectory(), "edited.txt").getPath());
        storageFile("edited.txt", 3);
        storageFile("new.txt", 3);
        waitFor(() -> notifications.size() > 0);
        // An exact count of one shows that only new.txt was reported and edited.txt was not.
        assertEquals(1, notifications.size());
        assertEquals("New file: new.txt", shadowOf(notifications.getAllNotifications().get(0)).getContentText());

        service.withIntent(new Intent(ObserverService.ACTION_STOP_OBSERVE)).startCommand(0, 2);
        storageFile("late.txt", 3);
        // No notification is expected here, so there is nothing to wait for. A fixed pause gives a
        // late event time to arrive, and idling runs anything it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        // Stopping the observation alone must leave the service running.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        service.withIntent(new Intent(ObserverService.ACTION_STOP_OBSERVE_UNINSTALL)).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
