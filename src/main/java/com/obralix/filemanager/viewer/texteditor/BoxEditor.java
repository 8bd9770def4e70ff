/*
 * Binds the shared cloud editor to the "BOX" folder under the app's files directory.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;

/**
 * Uploads the text editor's files to Box through CloudEditor's tasks.
 */
public class BoxEditor extends CloudEditor {

    public BoxEditor(Activity activity) {
        super(activity, "BOX");
    }
}
