/*
 * Robolectric tests of the storage screen. The activity first shows the figures saved in
 * StoreCache, then replaces them with the result of a background scan. Every AsyncTask is queued
 * on a paused executor, so each test can check the screen before the scan ends and then let it
 * finish with finishScans. The second test covers the rows that open file lists and the Up button.
 * The third runs StoreInfoTask on its own, with a temporary folder as the sdcard, to check how
 * files are counted by extension.
 */
package com.obralix.filemanager.activities.storage;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.TestUtil;
import com.obralix.filemanager.data.cache.StoreCache;
import com.obralix.filemanager.models.StoreObject;
import com.obralix.filemanager.utils.FileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

import static com.obralix.filemanager.TestUtil.storageFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageActivityTest {
    /**
     * JUnit creates this folder fresh for each test and deletes it afterwards; only the third test
     * uses it, as the sdcard root.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    /**
     * JUnit builds a new test instance for each test, so every test gets its own executor with an
     * empty queue.
     */
    private final PausedExecutorService scans = new PausedExecutorService();

    @Before
    public void holdScans() {
        // From here on, every AsyncTask waits in scans until runAll. This must happen before an
        // activity is built, or its first scan would run and hide the cached figures.
        ShadowPausedAsyncTask.overrideExecutor(scans);
    }

    /**
     * runAll only runs the background halves, which post their results to the main looper. Idling
     * the looper afterwards delivers those results, so the order of the two calls matters.
     */
    private void finishScans() {
        scans.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(StorageActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCachedFiguresThenTheScannedOnesAndCachesThem() throws Exception {
        // 2048 bytes formats as "2.00 KB", and the scan later finds 1000 B of images, so a change
        // in the figure shows the scan's result replaced the cached one.
        StoreObject cached = new StoreObject();
        cached.totalImageInternal = 2048;
        StoreCache.save(RuntimeEnvironment.getApplication(), cached, "PREF_NAME_STORE");
        // The sizes are easy to tell apart once formatted: 1000 stays in bytes because it is below
        // 1024, and 2048 and 3072 show as 2.00 and 3.00 KB.
        storageFile("DCIM/a.jpg", 1000);
        storageFile("Music/b.mp3", 2048);
        storageFile("Movies/c.mp4", 3072);
        storageFile("Documents/d.pdf", 10);
        storageFile("Download/e.apk", 20);

        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        assertEquals("2.00 KB", text(activity, R.id.tv_total_image_internal));

        finishScans();
        assertEquals("1000 B", text(activity, R.id.tv_total_image_internal));
        assertEquals("2.00 KB", text(activity, R.id.tv_total_audio_internal));
        assertEquals("3.00 KB", text(activity, R.id.tv_total_video_internal));
        assertEquals("10 B", text(activity, R.id.tv_total_document_internal));
        assertEquals("20 B", text(activity, R.id.tv_total_app_internal));
        // Total and free room depend on the machine's disk, so only their format is checked.
        assertTrue(text(activity, R.id.tv_total_internal).matches("Total: [0-9.]+ GB"));
        assertTrue(text(activity, R.id.tv_free_internal).matches("Free: [0-9]+\\.[0-9]{2} GB"));
        // No sdcard is set up in this test, so the sdcard section is expected to be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sdcard_analyzer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar_storage).getVisibility());
        assertEquals(1000, StoreCache.load(activity, "PREF_NAME_STORE").totalImageInternal);

        // The images now add up to 1000 + 24 = 1024 bytes, which shows as "1.00 KB". The progress
        // bar must be visible while the rescan is still queued.
        storageFile("DCIM/f.png", 24);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_storage).getVisibility());
        finishScans();
        assertEquals("1.00 KB", text(activity, R.id.tv_total_image_internal));
    }

    @Test
    public void rowsOpenTheFileListsAndUpCloses() {
        StorageActivity activity = Robolectric.buildActivity(StorageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent.
        activity.findViewById(R.id.ll_large_file).performClick();
        Intent large = shadow.getNextStartedActivity();
        assertEquals("ACTION_LARGE", large.getAction());
        activity.findViewById(R.id.ll_recent_file).performClick();
        assertEquals("ACION_RECENT_FILE", shadow.getNextStartedActivity().getAction());

        shadow.clickMenuItem(android.R.id.home);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_APP_IS_UNLOCKED", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void categoriesCountByExtensionOnEachStorageAndOthersIsTheRest() throws Exception {
        // The storage root has to exist, because the byte counts at the end of this test are read
        // from it.
        new File(System.getenv("EXTERNAL_STORAGE")).mkdirs();
        // An upper-case extension must still count as an image. Below, "notes.jpg.txt" must count
        // as a document, because only the last extension counts.
        storageFile("DCIM/A.JPG", 100);
        storageFile("notes.jpg.txt", 7);
        // setLength(64L << 20) makes a file of 67,108,864 bytes without writing them. Its full
        // length is expected in the video total.
        File sparseVideo = storageFile("Movies/big.mkv", 0);
        try (RandomAccessFile file = new RandomAccessFile(sparseVideo, "rw")) {
            file.setLength(64L << 20);
        }
        File card = sdcard.getRoot();
        new File(card, "Pictures").mkdirs();
        new RandomAccessFile(new File(card, "Pictures/c.png"), "rw").setLength(300);

        // A one-element array lets the anonymous view hand the result back to the test.
        final StoreObject[] shown = new StoreObject[1];
        new StoreInfoTask(TestUtil.withSdcard(card), new StorageView() {
            public void showStore(StoreObject object) {
                shown[0] = object;
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        }).execute();
        // execute() also queues on the paused executor, so shown[0] stays null until this call.
        finishScans();

        StoreObject store = shown[0];
        assertEquals(100, store.totalImageInternal);
        assertEquals(7, store.totalDocumentInternal);
        assertEquals(64L << 20, store.totalVideoInternal);
        assertEquals(300, store.totalImageSdcard);
        assertEquals(0, store.totalVideoSdcard);
        String storage = System.getenv("EXTERNAL_STORAGE");
        assertTrue(FileHelper.getTotalBytes(storage) > 0);
        // The sizes subtracted below are the 64 MB video and the 107 bytes (100 + 7) of image and
        // document. The 8 << 20 delta (8 MB) leaves room for other writes to the disk between the
        // scan and this reading.
        long used = FileHelper.getTotalBytes(storage) - FileHelper.getFreeBytes(storage);
        // the sparse video takes no room, so others is the used room less its 64 MB and the rest
        assertEquals(used - (64L << 20) - 107, store.totalOthersInternal, 8 << 20);
    }
}
