/*
 * Robolectric tests of MainActivity's file list, taps, menu and rating link. Each test writes
 * files into emulated storage, opens the activity, waits for the list adapter to reach the
 * expected count and then checks the rows or the next started activity.
 */
package com.obralix.filemanager.activities.main;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.TestUtil;
import com.obralix.filemanager.activities.setting.SettingActivity;
import com.obralix.filemanager.activities.storage.StorageActivity;
import com.obralix.filemanager.utils.cache.ViewerFileCache;
import com.obralix.filemanager.viewer.image.ImageViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.obralix.filemanager.TestUtil.storageFile;
import static com.obralix.filemanager.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open(String action) {
        // A null action opens the default recent-files list.
        return Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
    }

    private ListAdapter rows(MainActivity activity, int count) throws Exception {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_files)).getAdapter();
        // The list fills in the background, so the count is polled; the adapter's items are the
        // file names.
        waitFor(() -> adapter.getCount() == count);
        return adapter;
    }

    @Test
    public void listsRecentFilesFirstAndLargeFilesFirstForActionLarge() throws Exception {
        // Sizes 300, 200, 10 bytes and modification times 1000000, 2000000, 3000000 ms: the two
        // orders are reversed, so both sorts can be told apart.
        storageFile("Download/old.txt", 300).setLastModified(1000000L);
        storageFile("Music/mid.mp3", 200).setLastModified(2000000L);
        storageFile("new.jpg", 10).setLastModified(3000000L);

        MainActivity recent = open(null);
        assertEquals("Recent files", recent.getSupportActionBar().getTitle());
        // Newest first: new.jpg at 3000000 ms leads and old.txt at 1000000 ms comes last.
        assertEquals("new.jpg", rows(recent, 3).getItem(0));
        assertEquals("old.txt", rows(recent, 3).getItem(2));

        MainActivity large = open("ACTION_LARGE");
        assertEquals("Large files", large.getSupportActionBar().getTitle());
        // Largest first: old.txt with 300 bytes leads and new.jpg with 10 bytes comes last.
        assertEquals("old.txt", rows(large, 3).getItem(0));
        assertEquals("new.jpg", rows(large, 3).getItem(2));
    }

    @Test
    public void tapOpensImagesInTheViewerAndOtherFilesInTheEditor() throws Exception {
        storageFile("a.jpg", 1).setLastModified(3000000L);
        // notes.txt keeps the time it was written, which is newer than both set times, so the
        // recent list reads notes.txt, a.jpg, b.png.
        String notes = storageFile("notes.txt", 1).getPath();
        storageFile("DCIM/b.png", 1).setLastModified(1000000L);
        MainActivity activity = open(null);
        rows(activity, 3);
        ListView list = activity.findViewById(R.id.list_files);

        // Row 2 is b.png, but the viewer receives only the images [a.jpg, b.png], so its position
        // is 1 and the cache holds two files.
        shadowOf(list).performItemClick(2);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals("b.png", ViewerFileCache.getFiles().get(1).getName());
        assertEquals(2, ViewerFileCache.getFiles().size());

        // Row 0 is notes.txt, which is not an image, so it goes to the editor with its full path.
        shadowOf(list).performItemClick(0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("ACTION_EDIT_LOCAL_FILE", editor.getAction());
        assertEquals(notes, editor.getStringExtra("PATH_TEXT"));
    }

    @Test
    public void menuOpensTheStorageAnalyzerAndTheSettings() {
        ShadowActivity activity = shadowOf(open(null));
        activity.clickMenuItem(R.id.menu_storage);
        assertEquals(StorageActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
        activity.clickMenuItem(R.id.menu_settings);
        assertEquals(SettingActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreWebPageWhenNoStoreAppIsThere() {
        MainActivity activity = open(null);
        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        TestUtil.installHandler(new Intent(Intent.ACTION_VIEW, page));
        // With checking on, an intent that no app resolves fails to start; only the web page has a
        // handler, so it must be the intent that starts.
        shadowOf(activity.getApplication()).checkActivities(true);

        MainActivity.openRateApp(activity);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }
}
