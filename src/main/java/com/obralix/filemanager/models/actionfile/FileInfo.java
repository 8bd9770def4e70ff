/*
 * Wraps a file path and is Serializable, so it can be put in a Bundle or an intent extra. getName
 * works out the last path part on each call.
 */
package com.obralix.filemanager.models.actionfile;

import java.io.File;
import java.io.Serializable;

/**
 * A file on storage, passed between screens.
 */
public class FileInfo implements Serializable {
    public String path;

    public FileInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
