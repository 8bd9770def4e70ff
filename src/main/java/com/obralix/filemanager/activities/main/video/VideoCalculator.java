/*
 * Counts common video extensions, such as mp4 and mkv, as the video category of SizeCalculator.
 */
package com.obralix.filemanager.activities.main.video;

import android.content.Context;

import com.obralix.filemanager.activities.main.SizeCalculator;

public class VideoCalculator extends SizeCalculator {

    public VideoCalculator(Context context) {
        super(context, "mp4", "mkv", "avi", "3gp", "mov", "webm");
    }
}
