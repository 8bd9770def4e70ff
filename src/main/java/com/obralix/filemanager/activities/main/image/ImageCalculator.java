/*
 * Counts common image extensions as the image category; MainActivity also uses it to decide when
 * to open the image viewer.
 */
package com.obralix.filemanager.activities.main.image;

import android.content.Context;

import com.obralix.filemanager.activities.main.SizeCalculator;

public class ImageCalculator extends SizeCalculator {

    public ImageCalculator(Context context) {
        super(context, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }
}
