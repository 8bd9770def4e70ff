/*
 * Static helpers that share no state. They parse JSON through Gson, find the SD card root through
 * the app's external files folders, give space and size figures with formatting, choose a chart
 * drawable, build cloud cache paths, show or hide the keyboard, and list every file under a folder
 * recursively. Several of them touch the disk and block while they do.
 */
package com.obralix.filemanager.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.explorer.managerfile.v1.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * File, storage and size helpers shared by the screens.
 */
public class FileHelper {
    private static final double KB = 1024;
    /**
     * 1024 cubed, which is 1073741824 bytes; all sizes here use 1024-based units.
     */
    private static final double GB = KB * KB * KB;

    /**
     * @return the object in the JSON text, or null for text that isn't such JSON
     */
    public static <T> T parseJson(String json, Class<T> type) {
        try {
            // Only JsonParseException is caught, which covers malformed text; Gson returns null
            // for null input.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * @return the root of the first storage volume other than the primary one, or null
     */
    public static String getSdcardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary storage, so the scan starts at 1. An entry is null when its
        // volume is not available at the moment.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                int appDirs = path.indexOf("/Android/data/");
                // Cuts off the app's own subfolder, so /storage/X/Android/data/pkg/files gives
                // /storage/X. A path where the marker is missing, or sits at index 0, is returned
                // whole.
                return appDirs > 0 ? path.substring(0, appDirs) : path;
            }
        }
        return null;
    }

    public static boolean isSdcardAvailable(Context context) {
        return getSdcardPath(context) != null;
    }

    public static long getTotalBytes(String path) {
        return new File(path).getTotalSpace();
    }

    public static long getFreeBytes(String path) {
        return new File(path).getUsableSpace();
    }

    /**
     * @return the size in GB, rounded to two decimals
     */
    public static double bytesToGb(double bytes) {
        // Multiplies by 100 before rounding to keep two decimals: 1610612736 bytes gives 1.5, and
        // 1073741824 bytes gives 1.0.
        return Math.round(bytes / GB * 100) / 100.0;
    }

    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value drops below it or the unit reaches GB. For example, 1536
        // gives 1.50 KB, while a size of 2048 GB stays 2048.00 GB. abs lets negative sizes scale
        // too.
        while (Math.abs(size) >= KB && unit < units.length - 1) {
            size /= KB;
            unit++;
        }
        // Below 1024 the exact byte count is shown with no decimals, for example 512 B.
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.2f %s", size, units[unit]);
    }

    /**
     * @param usedPercent used space in percent; NaN (no such storage) gives the lowest level
     */
    public static int getChartResource(double usedPercent) {
        // A value exactly on a bound goes to the lower drawable: 75 gives ic_chart_75, and 25
        // gives ic_chart_25.
        if (usedPercent > 75) {
            return R.drawable.ic_chart_100;
        } else if (usedPercent > 50) {
            return R.drawable.ic_chart_75;
        } else if (usedPercent > 25) {
            return R.drawable.ic_chart_50;
        }
        return R.drawable.ic_chart_25;
    }

    public static Uri getUri(String path, Context context) {
        File file = new File(path);
        // Returns null for a missing path, so callers must check the result before using it.
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * @return the folder of the app's cache that holds the copies of one cloud service's files
     */
    public static String getCloudCacheFolder(Context context, String cloudType) {
        File folder = new File(context.getCacheDir(), cloudType);
        // mkdirs runs on every call and its result is ignored; a folder that already exists is
        // left as it is.
        folder.mkdirs();
        return folder.getPath();
    }

    public static String getCloudCacheFilePath(Context context, String cloudType, String id, String name) {
        // Each file id gets its own subfolder, so two cloud files with the same name do not
        // overwrite each other.
        File folder = new File(getCloudCacheFolder(context, cloudType), id);
        folder.mkdirs();
        return new File(folder, name).getPath();
    }

    public static void setKeyboardVisible(Activity activity, boolean visible) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When nothing has focus, the window's decor view stands in, so there is always a view and
        // a window token to pass.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        if (visible) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * @return every file under the folder, its subfolders' included
     */
    public static List<File> listFiles(File folder) {
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Recurses into every subfolder. Folders themselves are not listed, and a
                    // folder that cannot be read, or a path that is not a folder, adds nothing.
                    files.addAll(listFiles(child));
                } else {
                    files.add(child);
                }
            }
        }
        return files;
    }
}
