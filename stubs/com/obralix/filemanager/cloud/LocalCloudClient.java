/*
 * Keeps files in one local folder, where an id is the file's path. create copies to parent/name,
 * and update copies only over a file that already exists.
 */
package com.obralix.filemanager.cloud;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * STAND-IN for the Google Drive, Dropbox, OneDrive and Box clients and their sign-in, which can't
 * be reached from here. It keeps one service's files in a folder of this machine; a file's id is
 * its path in that folder.
 */
public class LocalCloudClient {
    private final File folder;

    public LocalCloudClient(File folder) {
        this.folder = folder;
    }

    /**
     * Stores the local file under the name in the parent ("" for the root). A file of the same
     * name in the same parent is replaced and keeps its id.
     *
     * @return the file's id
     */
    public String create(String parentId, String name, File localFile) throws IOException {
        String id = TextUtils.isEmpty(parentId) ? name : parentId + "/" + name;
        copy(localFile, new File(folder, id));
        return id;
    }

    /**
     * Replaces the content of the file with that id; fails for an id that isn't held.
     */
    public void update(String id, File localFile) throws IOException {
        File file = new File(folder, id);
        if (!file.isFile()) {
            throw new FileNotFoundException("No file with id " + id);
        }
        copy(localFile, file);
    }

    private static void copy(File source, File destination) throws IOException {
        destination.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
