/*
 * Checks the image viewer, a pager over the list put in ViewerFileCache. The title is
 * "position/count" and the subtitle the file name. A tap toggles the action bar, which also hides
 * by itself 10 seconds after opening or after a page change. Leaving a page sends an in-app reset
 * broadcast that names its file. Destroying the viewer empties the cache.
 */
package com.obralix.filemanager.viewer.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.models.actionfile.FileInfo;
import com.obralix.filemanager.utils.cache.ViewerFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.obralix.filemanager.TestUtil.storageFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    /**
     * Holds the same entries given to ViewerFileCache; the tests find pages by these paths.
     */
    private final List<FileInfo> images = new ArrayList<>();

    @Before
    public void threeImages() throws Exception {
        for (String name : new String[]{"a.jpg", "b.png", "c.gif"}) {
            // Empty files are enough, because their decoding never runs.
            images.add(new FileInfo(storageFile("DCIM/" + name, 0).getPath()));
        }
        // The viewer reads its list from the cache and the intent carries only the position, so
        // this must happen before an activity is built.
        ViewerFileCache.setFiles(images);
        // the pages' image decoding stays queued, so that only a reset redraws a page
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
    }

    private ActivityController<ImageViewerActivity> open(int position) {
        return Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("position", position)).setup();
    }

    /**
     * idleFor moves the looper's fake clock forward and runs messages that fall due, so the hide
     * timers fire without real waiting.
     */
    private void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pages are matched by file path, not by their place in the fragment list. The loop throws if
     * that page was never created.
     */
    private ImageViewerFragment page(ImageViewerActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (((ImageViewerFragment) fragment).fileInfo.getPath().equals(images.get(position).getPath())) {
                return (ImageViewerFragment) fragment;
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void swipesThroughTheImagesWithATitleThatTapsAndTimeHide() {
        ActivityController<ImageViewerActivity> controller = open(1);
        ImageViewerActivity activity = controller.get();
        ActionBar bar = activity.getSupportActionBar();
        // Position 1 counts from zero, so it is shown as "2/3".
        assertEquals("2/3", bar.getTitle());
        assertEquals("b.png", bar.getSubtitle());

        final List<Intent> resets = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resets.add(intent);
            }
        }, new IntentFilter(ImageViewerFragment.ACTION_RESET_IMAGE));
        activity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3/3", bar.getTitle());
        assertEquals("c.gif", bar.getSubtitle());
        // Going from page 1 to page 2 sends one reset, and it names the page that was left, b.png.
        assertEquals(images.get(1).getPath(), ((FileInfo) resets.get(0).getSerializableExtra(ImageViewerFragment.RESET_FILE_INFO)).getPath());
        // the paths stay inside the app
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

        // The first tap hides the bar and the second shows it again.
        page(activity, 2).imageView.performClick();
        assertFalse(bar.isShowing());
        page(activity, 2).imageView.performClick();
        assertTrue(bar.isShowing());

        // a rotation recreates the viewer, which reads the same list
        activity = controller.recreate().get();
        // The recreated viewer is expected to keep the current page, 3 of 3.
        assertEquals("3/3", activity.getSupportActionBar().getTitle());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("KEY_APP_IS_UNLOCKED", false));
        assertTrue(activity.isFinishing());
        // The cache is emptied only when the viewer is destroyed, so the lifecycle is driven to
        // the end before checking.
        controller.pause().stop().destroy();
        assertTrue(ViewerFileCache.getFiles().isEmpty());
    }

    @Test
    public void barHidesTenSecondsAfterOpeningAndAPageChangeDoesNotRestartThatTime() {
        ImageViewerActivity activity = open(0).get();
        ActionBar bar = activity.getSupportActionBar();
        wait(6);
        activity.viewPager.setCurrentItem(1);
        wait(3);
        assertTrue(bar.isShowing());
        wait(1);
        assertFalse(bar.isShowing());

        // shown again by a tap, it stays until a page change schedules the next hide
        page(activity, 1).imageView.performClick();
        wait(20);
        assertTrue(bar.isShowing());
        activity.viewPager.setCurrentItem(2);
        wait(10);
        assertFalse(bar.isShowing());
    }

    @Test
    public void resetReachesOnlyThePageWithThatPath() {
        ImageViewerActivity activity = open(1).get();
        // The first layout marks every image view as invalidated, so the flags are cleared and
        // only a reset's redraw counts.
        for (int i = 0; i < 3; i++) {
            shadowOf(page(activity, i).imageView).clearWasInvalidated();
        }
        // another app's broadcast with the same action, and no file, reaches no page
        activity.sendBroadcast(new Intent(ImageViewerFragment.ACTION_RESET_IMAGE));
        // The broadcast is delivered on the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(page(activity, 2).imageView).wasInvalidated());
        // Only the page whose path matches the extra may redraw; pages 0 and 1 must stay
        // untouched.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ImageViewerFragment.ACTION_RESET_IMAGE)
                .putExtra(ImageViewerFragment.RESET_FILE_INFO, new FileInfo(images.get(2).getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(page(activity, 0).imageView).wasInvalidated());
        assertFalse(shadowOf(page(activity, 1).imageView).wasInvalidated());
        assertTrue(shadowOf(page(activity, 2).imageView).wasInvalidated());
    }
}
