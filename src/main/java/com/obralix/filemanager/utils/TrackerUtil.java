/*
 * Checks the write-storage permission through ContextCompat on every call and caches nothing, so a
 * permission granted or revoked later shows up at the next call.
 */
package com.obralix.filemanager.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the file tracker (ObserverService) can run.
 */
public class TrackerUtil {

    /**
     * @return true while the app lacks the storage permission that the tracker needs
     */
    public static boolean isTrackerDisabled(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }
}
