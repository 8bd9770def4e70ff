/*
 * Binds the shared cloud editor to the "GOOGLE_DRIVE" folder under the app's files directory.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;

/**
 * Uploads the text editor's files to GoogleDrive through CloudEditor's tasks.
 */
public class GoogleDriveEditor extends CloudEditor {

    public GoogleDriveEditor(Activity activity) {
        super(activity, "GOOGLE_DRIVE");
    }
}
