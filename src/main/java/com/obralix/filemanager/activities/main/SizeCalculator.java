/*
 * Gives one file category's byte totals for the primary storage root and for the SD card root. A
 * subclass fixes the extensions. calculate walks both trees through FileHelper.listFiles, adds up
 * the lengths of the files that accepts lets through, and stores the totals that the two getters
 * return. The getters return 0 until calculate has run, and calculate blocks for the whole walk.
 */
package com.obralix.filemanager.activities.main;

import android.content.Context;
import android.os.Environment;

import com.obralix.filemanager.utils.FileHelper;

import java.io.File;
import java.util.Locale;

/**
 * Adds up the bytes of the files of one kind, told by their extensions, on the primary storage
 * and on the SD card.
 */
public class SizeCalculator {
    private final Context context;
    private final String[] extensions;
    private long internalSize;
    private long sdcardSize;

    protected SizeCalculator(Context context, String... extensions) {
        this.context = context;
        this.extensions = extensions;
    }

    public boolean accepts(File file) {
        // Extensions must be lowercase and given without the dot. The name is lowercased with
        // Locale.US, so PHOTO.JPG matches jpg, while a file named just jpg does not.
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    public void calculate() {
        internalSize = sizeOf(Environment.getExternalStorageDirectory());
        String sdcardPath = FileHelper.getSdcardPath(context);
        // When there is no second storage volume, the SD card size is 0.
        sdcardSize = sdcardPath == null ? 0 : sizeOf(new File(sdcardPath));
    }

    private long sizeOf(File folder) {
        long size = 0;
        for (File file : FileHelper.listFiles(folder)) {
            if (accepts(file)) {
                size += file.length();
            }
        }
        return size;
    }

    public long getInternalSize() {
        return internalSize;
    }

    public long getSdcardSize() {
        return sdcardSize;
    }
}
