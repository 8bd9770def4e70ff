package com.obralix.filemanager.activities.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.setting.SettingActivity;
import com.obralix.filemanager.activities.storage.StorageActivity;
import com.obralix.filemanager.utils.cache.ViewerFileCache;
import com.obralix.filemanager.viewer.image.ImageViewerActivity;
import com.obralix.filemanager.viewer.texteditor.TextEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.obralix.filemanager.TestUtil.storageFile;
import static com.obralix.filemanager.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private void file(String path, int bytes, long modified) throws Exception {
        storageFile(path, bytes).setLastModified(modified);
    }

    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private List<String> rows(MainActivity activity, int count) throws Exception {
        final ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_files)).getAdapter();
        waitFor(() -> adapter.getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void listsRecentFilesFirstAndLargeFilesFirstForActionLarge() throws Exception {
        file("Download/old.txt", 300, 1000000L);
        file("new.jpg", 10, 3000000L);
        file("Music/mid.mp3", 200, 2000000L);

        MainActivity recent = open(null);
        assertEquals("Recent files", recent.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("new.jpg", "mid.mp3", "old.txt"), rows(recent, 3));

        MainActivity large = open(new Intent("ACTION_LARGE"));
        assertEquals("Large files", large.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("old.txt", "mid.mp3", "new.jpg"), rows(large, 3));
    }

    @Test
    public void tapOpensImagesInTheViewerAndOtherFilesInTheEditor() throws Exception {
        file("a.jpg", 1, 3000000L);
        file("notes.txt", 1, 2000000L);
        file("DCIM/b.png", 1, 1000000L);
        MainActivity activity = open(null);
        rows(activity, 3);
        ListView list = activity.findViewById(R.id.list_files);
        ShadowActivity shadow = shadowOf(activity);

        shadowOf(list).performItemClick(2);
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, ViewerFileCache.getFiles().size());
        assertEquals("b.png", ViewerFileCache.getFiles().get(1).getName());

        shadowOf(list).performItemClick(1);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("ACTION_EDIT_LOCAL_FILE", editor.getAction());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "notes.txt").getPath(), editor.getStringExtra("PATH_TEXT"));
    }

    @Test
    public void rateOpensTheStoreWebPageWhenNoStoreAppIsThere() {
        MainActivity activity = open(null);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        MainActivity.openRateApp(activity);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void menuOpensTheStorageAnalyzerAndTheSettings() {
        MainActivity activity = open(null);
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.menu_storage);
        assertEquals(StorageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.menu_settings);
        assertEquals(SettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
