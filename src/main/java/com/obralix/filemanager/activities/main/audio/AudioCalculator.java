/*
 * Counts common audio extensions, such as mp3 and flac, as the audio category of SizeCalculator.
 */
package com.obralix.filemanager.activities.main.audio;

import android.content.Context;

import com.obralix.filemanager.activities.main.SizeCalculator;

public class AudioCalculator extends SizeCalculator {

    public AudioCalculator(Context context) {
        super(context, "mp3", "wav", "ogg", "m4a", "aac", "flac");
    }
}
