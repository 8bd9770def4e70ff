/*
 * Checks the local text editor. An opened file shows read-only; the edit item makes it editable
 * and shows the save item. A save writes the trimmed text, shows a toast, sets RESULT_OK and asks
 * the media scanner to scan the path. Back with unsaved changes asks first, and read or write
 * failures are told by toast. open and read are shared with CloudTextEditorTest.
 */
package com.obralix.filemanager.viewer.texteditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.explorer.managerfile.v1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.obralix.filemanager.TestUtil.storageFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    /**
     * The extras come in key, value pairs; an odd count throws at extras[i + 1]. setup() takes the
     * activity through create, start and resume.
     */
    static TextEditorActivity open(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(TextEditorActivity.class, intent).setup().get();
    }

    /**
     * Reads the whole file as UTF-8 so it can be compared with the editor's text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private File notes(String text) throws Exception {
        // The file is created empty and then given the text, so every call starts from the same
        // content.
        File file = storageFile("Documents/notes.txt", 0);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void opensReadOnlyThenEditAndSaveWriteTheTrimmedText() throws Exception {
        File file = notes("hello");
        TextEditorActivity activity = open("ACTION_EDIT_LOCAL_FILE", "PATH_TEXT", file.getPath());
        assertEquals("notes.txt", activity.getSupportActionBar().getTitle());
        assertEquals("hello", activity.editText.getText().toString());
        assertFalse(activity.editText.isFocusable());
        assertFalse(activity.saveItem.isVisible());

        shadowOf(activity).clickMenuItem(R.id.text_editor_edit);
        assertTrue(activity.editText.isFocusable());
        assertTrue(activity.saveItem.isVisible());
        // The leading spaces and the trailing space and blank lines are expected to be trimmed,
        // leaving "hello world".
        activity.editText.setText("  hello world \n\n");
        shadowOf(activity).clickMenuItem(R.id.text_editor_save);
        assertEquals("hello world", read(file));
        assertEquals("File saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));

        // nothing changed since: nothing is written
        file.delete();
        // The file was deleted first, so any write would make it appear again.
        shadowOf(activity).clickMenuItem(R.id.text_editor_save);
        assertFalse(file.exists());
    }

    @Test
    public void aNewFileOpensEditableAndIsSavedInANewFolder() throws Exception {
        // "keep" only gives the storage root. "New folder" does not exist yet, so the save must
        // create it.
        File file = new File(storageFile("keep", 0).getParentFile(), "New folder/todo.txt");
        TextEditorActivity activity = open("ACTION_NEW_LOCAL_FILE", "PATH_TEXT", file.getPath());
        assertTrue(activity.editText.isFocusable());
        activity.editText.setText("milk");
        shadowOf(activity).clickMenuItem(R.id.text_editor_save);
        assertEquals("milk", read(file));
    }

    @Test
    public void backWithChangesAsksOkSavesAndCancelLeavesTheFileAsItWas() throws Exception {
        File file = notes("first");
        String[] texts = {"lost", "kept"};
        int[] answers = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int i = 0; i < 2; i++) {
            // With no action and only a path, the file is expected to open as when editing.
            TextEditorActivity activity = open(null, "PATH_TEXT", file.getPath());
            activity.editText.setText(texts[i]);
            activity.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answers[i]).performClick();
            // Idling runs whatever the button posted before the result is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(i == 0 ? "first" : "kept", read(file));
        }
    }

    @Test
    public void aFileThatCannotBeReadOrWrittenIsToldByToast() throws Exception {
        // A folder's path can be neither read nor written as a text file, so both steps fail.
        File folder = storageFile("Documents/a.txt", 0).getParentFile();
        TextEditorActivity activity = open("ACTION_EDIT_LOCAL_FILE", "PATH_TEXT", folder.getPath());
        assertEquals("Could not read the file", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.text_editor_edit);
        shadowOf(activity).clickMenuItem(R.id.text_editor_save);
        assertEquals("Could not save the file", ShadowToast.getTextOfLatestToast());
        // A failed save must leave the result as RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
