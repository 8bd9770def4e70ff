/*
 * Holds one static list shared by every caller for the life of the process. setFiles keeps the
 * caller's list itself rather than a copy, so later changes by the caller show here, and clear
 * swaps in a new empty list instead of emptying the old one.
 */
package com.obralix.filemanager.utils.cache;

import com.obralix.filemanager.models.actionfile.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of images that the screen opening the image viewer hands to it.
 */
public class ViewerFileCache {
    private static List<FileInfo> files = new ArrayList<>();

    public static List<FileInfo> getFiles() {
        return files;
    }

    public static void setFiles(List<FileInfo> files) {
        ViewerFileCache.files = files;
    }

    public static void clear() {
        files = new ArrayList<>();
    }
}
