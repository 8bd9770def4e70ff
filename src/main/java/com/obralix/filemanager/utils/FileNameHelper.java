/*
 * Returns the last part of a path through File.getName; for example, a/b/c.txt gives c.txt.
 */
package com.obralix.filemanager.utils;

import java.io.File;

public class FileNameHelper {

    /**
     * @return the last part of the path
     */
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
