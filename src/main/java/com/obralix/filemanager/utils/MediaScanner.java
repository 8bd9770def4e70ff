/*
 * Hands one path to the platform media scanner with no MIME type and no completion callback, so
 * the call returns without waiting for the scan to finish.
 */
package com.obralix.filemanager.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {

    /**
     * Asks Android's media scanner to scan the file, so that other apps see its new content.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
