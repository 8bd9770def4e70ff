/*
 * Binds the shared cloud editor to the "DROPBOX" folder under the app's files directory.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;

/**
 * Uploads the text editor's files to Dropbox through CloudEditor's tasks.
 */
public class DropboxEditor extends CloudEditor {

    public DropboxEditor(Activity activity) {
        super(activity, "DROPBOX");
    }
}
