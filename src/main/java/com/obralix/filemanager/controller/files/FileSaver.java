/*
 * Reads a whole text file into a string, or writes a string over a file, both as UTF-8. Each
 * outcome is reported as an OperationResult whose text is either the file's content or a localized
 * message. Both calls block on file I/O and close their streams through try-with-resources.
 */
package com.obralix.filemanager.controller.files;

import android.content.Context;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.utils.OperationResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes text files as UTF-8.
 */
public class FileSaver {

    /**
     * @return success with the file's text (empty for a file not written yet), or failure with a
     * message for the user
     */
    public static OperationResult readText(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file reads as success with no text, so a new file can be opened in an
            // editor and saved later.
            return new OperationResult(true, "");
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The bytes are gathered whole and decoded once, so a multibyte character that is
            // split across two 8192-byte reads stays intact.
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return new OperationResult(true, out.toString("UTF-8"));
        } catch (IOException e) {
            return new OperationResult(false, context.getString(R.string.msg_file_not_read));
        }
    }

    /**
     * Writes the text, creating missing parent folders.
     */
    public static OperationResult writeText(Context context, String path, String text) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; a folder that could not be made shows up as the
            // FileOutputStream failure below.
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The UnsupportedEncodingException that getBytes declares is an IOException, so the
            // catch below handles it too.
            out.write(text.getBytes("UTF-8"));
            return new OperationResult(true, context.getString(R.string.msg_file_saved));
        } catch (IOException e) {
            return new OperationResult(false, context.getString(R.string.msg_file_not_saved));
        }
    }
}
