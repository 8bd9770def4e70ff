/*
 * Counts files ending in .apk as the app category of SizeCalculator.
 */
package com.obralix.filemanager.activities.main.apps;

import android.content.Context;

import com.obralix.filemanager.activities.main.SizeCalculator;

public class AppCalculator extends SizeCalculator {

    public AppCalculator(Context context) {
        super(context, "apk");
    }
}
