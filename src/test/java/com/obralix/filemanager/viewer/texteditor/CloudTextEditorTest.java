/*
 * Runs the text editor against each of the four cloud types. The cloud files sit in the app's
 * files folder under "cloud/<type>/", and a file's id is its path there, as LocalCloudClient keeps
 * them. A save is reported by a toast, which each test waits for before checking the stored file.
 */
package com.obralix.filemanager.viewer.texteditor;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.cloud.LocalCloudClient;
import com.obralix.filemanager.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.obralix.filemanager.TestUtil.waitFor;
import static com.obralix.filemanager.viewer.texteditor.TextEditorActivityTest.open;
import static com.obralix.filemanager.viewer.texteditor.TextEditorActivityTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudTextEditorTest {
    private static final String[] TYPES = {"GOOGLE_DRIVE", "DROPBOX", "ONE_DRIVE", "BOX"};

    /**
     * Gives the local file behind an id, laid out as LocalCloudClient keeps it: the type's folder,
     * then the id as a path.
     */
    private File cloud(String type, String id) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud/" + type + "/" + id);
    }

    /**
     * Clearing the toasts first makes waitFor see this save's toast, not one from an earlier save.
     */
    private void save(TextEditorActivity activity, String text) throws Exception {
        ShadowToast.reset();
        activity.editText.setText(text);
        shadowOf(activity).clickMenuItem(R.id.text_editor_save);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aNewFileIsUploadedThenUpdatedUnderItsNewId() throws Exception {
        for (String type : TYPES) {
            TextEditorActivity activity = open("ACTION_NEW_CLOUD_FILE", "CLOUD_TYPE", type,
                    "CLOUD_FILE_NAME", "todo.txt", "CLOUD_PARENT_PATH_ID", "docs");
            assertTrue(activity.editText.isFocusable());
            // A new cloud file is first edited in a local draft. After the upload, filePath must
            // move to the cache path for the new id and the draft must be gone.
            File draft = new File(activity.filePath);

            save(activity, "first");
            assertEquals(type, "File uploaded", ShadowToast.getTextOfLatestToast());
            assertEquals(type, "first", read(cloud(type, "docs/todo.txt")));
            assertEquals(FileHelper.getCloudCacheFilePath(activity, type, "docs/todo.txt", "todo.txt"), activity.filePath);
            assertFalse(draft.exists());

            save(activity, "second");
            assertEquals(type, "second", read(cloud(type, "docs/todo.txt")));
        }
    }

    @Test
    public void anEditSavesOverTheHeldFileAndAFailedOneAsksAgainOnBack() throws Exception {
        for (String type : TYPES) {
            // With an empty parent the id is just the name, "notes.txt". The empty temp file gives
            // the file its first content.
            String id = new LocalCloudClient(cloud(type, "")).create("", "notes.txt", File.createTempFile("held", ".txt"));
            TextEditorActivity activity = open("ACTION_EDIT_CLOUD_FILE", "CLOUD_TYPE", type,
                    "CLOUD_PATH_ID", id, "CLOUD_FILE_NAME", "notes.txt");
            // The file opens read-only, so edit mode is needed before a save.
            shadowOf(activity).clickMenuItem(R.id.text_editor_edit);
            save(activity, "edited");
            assertEquals(type, "edited", read(cloud(type, id)));
        }

        // Dropbox saves by name in the parent, so it creates a file it doesn't hold; OneDrive's
        // failure leaves the text as the save marked it, unmodified
        boolean[] asksAgain = {true, false, false, true};
        // "gone.txt" was never created, so an update to it fails in LocalCloudClient. The
        // asksAgain entries follow the order of TYPES.
        for (int i = 0; i < TYPES.length; i++) {
            TextEditorActivity activity = open("ACTION_EDIT_CLOUD_FILE", "CLOUD_TYPE", TYPES[i],
                    "CLOUD_PATH_ID", "gone.txt", "CLOUD_FILE_NAME", "gone.txt");
            shadowOf(activity).clickMenuItem(R.id.text_editor_edit);
            save(activity, "text");
            activity.onBackPressed();
            // Not finishing means back kept the editor open and asked about the unsaved text.
            assertEquals(TYPES[i], asksAgain[i], !activity.isFinishing());
        }
        // Dropbox's save by name is expected to have created the file.
        assertTrue(cloud("DROPBOX", "gone.txt").exists());
    }
}
