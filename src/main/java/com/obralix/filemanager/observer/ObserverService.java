/*
 * Background service driven only through startService intents. A plain start reads the two
 * switches and starts what they ask for, while the stop actions end watching or cleaning. Watching
 * keeps one FileObserver per folder for CREATE and MOVED_TO events and posts a notification per
 * new file, unless its path was passed to ignorePath. Cleaning registers a receiver for fully
 * removed packages. After every command the service stops itself when no observer and no receiver
 * remain, and onDestroy releases both.
 */
package com.obralix.filemanager.observer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.explorer.managerfile.v1.R;
import com.utility.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs what the two settings switches ask for: "notify_new_file" watches the storage root and its
 * top-level folders and notifies each new file; "clean_associated_app_data" deletes the folders
 * that a removed app leaves on storage. It stops itself when neither runs.
 */
public class ObserverService extends Service {
    public static final String ACTION_STOP_OBSERVE = "com.obralix.filemanager.stop_observe";
    public static final String ACTION_STOP_OBSERVE_UNINSTALL = "com.obralix.filemanager.stop_observe_uninstall";
    private static final String CHANNEL_ID = "new_files";
    /**
     * Static, so ignorePath works without a service instance, and synchronized, because
     * FileObserver events arrive on another thread. Nothing removes entries, so paths stay in it
     * for the life of the process.
     */
    private static final Set<String> ignoredPaths = Collections.synchronizedSet(new HashSet<String>());

    private final List<FileObserver> observers = new ArrayList<>();
    private BroadcastReceiver uninstallReceiver;
    /**
     * Incremented before each notification, so the first id is 1 and every notification gets a new
     * id; none replaces an earlier one.
     */
    private int notificationId;

    public static void startObserve(Context context) {
        context.startService(new Intent(context, ObserverService.class));
    }

    /**
     * @param action ACTION_STOP_OBSERVE or ACTION_STOP_OBSERVE_UNINSTALL
     */
    public static void stopObserve(Context context, String action) {
        // Stopping also goes through startService, so onStartCommand handles it and can then stop
        // the service.
        context.startService(new Intent(context, ObserverService.class).setAction(action));
    }

    /**
     * No notification is posted for this path, as the app writes it itself.
     */
    public static void ignorePath(Context context, String path) {
        ignoredPaths.add(path);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android O on; notifyNewFile posts to CHANNEL_ID,
        // which is created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.pref_notify_new_file), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which is handled as a plain start that
        // rereads both switches.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_STOP_OBSERVE.equals(action)) {
            stopWatching();
        } else if (ACTION_STOP_OBSERVE_UNINSTALL.equals(action)) {
            stopCleaning();
        } else {
            if (PreferenceUtils.getBoolean(this, "notify_new_file", false)) {
                startWatching();
            }
            if (PreferenceUtils.getBoolean(this, "clean_associated_app_data", false)) {
                startCleaning();
            }
        }
        // Stopping one part leaves the other running. The service ends only when neither is
        // active, for example when watching is off and no receiver is registered.
        if (observers.isEmpty() && uninstallReceiver == null) {
            stopSelf();
        }
        return START_STICKY;
    }

    private void startWatching() {
        // Repeated starts are ignored while observers exist, so no folder is ever watched twice.
        if (!observers.isEmpty()) {
            return;
        }
        File root = Environment.getExternalStorageDirectory();
        List<File> folders = new ArrayList<>();
        folders.add(root);
        // Only the root and its direct subfolders are watched, because a FileObserver does not
        // descend. A file made in a deeper folder is not reported, and folders created later are
        // not added.
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    folders.add(child);
                }
            }
        }
        for (final File folder : folders) {
            FileObserver observer = new FileObserver(folder.getPath(), FileObserver.CREATE | FileObserver.MOVED_TO) {
                @Override
                public void onEvent(int event, String name) {
                    // name can be null for an event on the watched folder itself.
                    if (name != null) {
                        notifyNewFile(new File(folder, name));
                    }
                }
            };
            observer.startWatching();
            observers.add(observer);
        }
    }

    private void notifyNewFile(File file) {
        if (ignoredPaths.contains(file.getPath())) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(++notificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sdcard)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.msg_new_file, file.getName()))
                .build());
    }

    private void stopWatching() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void startCleaning() {
        if (uninstallReceiver != null) {
            return;
        }
        uninstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a package: URI, the scheme-specific part is the package name; for example,
                // package:a.b gives a.b.
                String packageName = intent.getData().getSchemeSpecificPart();
                File root = Environment.getExternalStorageDirectory();
                // The app's data folder and its obb folder are both removed from the primary
                // storage root.
                delete(new File(root, "Android/data/" + packageName));
                delete(new File(root, "Android/obb/" + packageName));
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(uninstallReceiver, filter);
    }

    private void stopCleaning() {
        if (uninstallReceiver != null) {
            unregisterReceiver(uninstallReceiver);
            uninstallReceiver = null;
        }
    }

    /**
     * Deletes depth first, since File.delete cannot remove a folder that still has entries.
     * Failures are ignored and leave the rest in place.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public void onDestroy() {
        // Releases the observers and the receiver, so nothing keeps running after the service
        // ends.
        stopWatching();
        stopCleaning();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
