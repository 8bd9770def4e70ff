/*
 * Shows a swipeable, zoomable gallery of the files held in ViewerFileCache, opening at the index
 * passed as the "position" extra. ImagePagerAdapter builds one fragment per page. When a page is
 * selected, the activity broadcasts a reset for the two neighbouring files so their fragments drop
 * any zoom, and it rewrites the toolbar title. The toolbar follows a three-state cycle kept in
 * state: NORMAL, then AUTO_HIDE once a 10-second hide is posted, then HIDDEN after it runs. A tap
 * in a fragment calls toggleControls to switch between shown and hidden.
 */
package com.obralix.filemanager.viewer.image;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.base.BaseActivity;
import com.obralix.filemanager.utils.cache.ViewerFileCache;
import com.obralix.filemanager.models.actionfile.FileInfo;
import com.utility.LogUtil;
import com.utility.PreferenceUtils;

import java.util.List;

public class ImageViewerActivity extends BaseActivity {

    ActionBar actionBar;
    ImageViewPager viewPager;
    List<FileInfo> fileList;
    /**
     * Hides the toolbar and records HIDDEN. It runs either from the handler after the delay or
     * directly from toggleControls.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            actionBar.hide();
            state = STATE_HIDDEN;
            LogUtil.debug("state : " + state);
        }
    };

    private Handler handler;

    private static final int STATE_NORMAL = 0;

    private static final int STATE_AUTO_HIDE = 1;

    private static final int STATE_HIDDEN = 2;


    /**
     * Only scheduleHide moves NORMAL to AUTO_HIDE, only hideRunnable sets HIDDEN, and only
     * showControls returns HIDDEN to NORMAL. cancelHide removes the callback but leaves the state
     * unchanged.
     */
    private int state = STATE_NORMAL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_viewer);

        setSupportActionBar(findViewById(R.id.tool_bar));

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        viewPager = findViewById(R.id.image_viewpager);

        handler = new Handler();

        // The list is shared with whatever filled ViewerFileCache before this activity started,
        // and it is cleared in onDestroy when finishing.
        fileList = ViewerFileCache.getFiles();

        Bundle bundleData = getIntent().getExtras();
        int indexFile = 0;
        if (bundleData != null) {
            indexFile = bundleData.getInt("position", 0);
        }

        updatePageTitle(indexFile);
        // If updatePageTitle already scheduled the hide, state is AUTO_HIDE and this call does
        // nothing. It only schedules when fileList is null or too short for the index.
        scheduleHide();

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(indexFile);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    Intent preResetIntent = new Intent(ImageViewerFragment.ACTION_RESET_IMAGE);
                    preResetIntent.putExtra(ImageViewerFragment.RESET_FILE_INFO, fileList.get(position - 1));
                    LocalBroadcastManager.getInstance(ImageViewerActivity.this).sendBroadcast(preResetIntent);
                }

                if (position < fileList.size() - 1) {
                    Intent nextResetIntent = new Intent(ImageViewerFragment.ACTION_RESET_IMAGE);
                    nextResetIntent.putExtra(ImageViewerFragment.RESET_FILE_INFO, fileList.get(position + 1));
                    LocalBroadcastManager.getInstance(ImageViewerActivity.this).sendBroadcast(nextResetIntent);
                }

                updatePageTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updatePageTitle(final int position) {
        LogUtil.debug("state : " + state);
        if (fileList != null && fileList.size() > position) {
            // The title is one-based, so position 2 of seven files shows "3/7". The guard skips an
            // index at or past the end.
            actionBar.setTitle((position + 1) + "/" + fileList.size());
            actionBar.setSubtitle(fileList.get(position).getName());
            // This acts only in NORMAL, so after the toolbar was shown again, a page change starts
            // a fresh 10-second timer.
            scheduleHide();
        }
    }

    /**
     * From HIDDEN this shows the toolbar. From NORMAL or AUTO_HIDE it hides it at once.
     */
    public void toggleControls() {
        LogUtil.debug("state : " + state);
        if (state == STATE_HIDDEN) {
            showControls();
            return;
        }

        // Cancel the pending auto-hide while still in the auto-hide state, then hide now
        cancelHide();
        hideRunnable.run();
    }

    /**
     * Returns to NORMAL without posting a new hide, so the toolbar stays until a page change or
     * another tap.
     */
    private void showControls() {
        LogUtil.debug("state : " + state);

        if (state == STATE_HIDDEN) {
            state = STATE_NORMAL;

            actionBar.show();
        }
    }

    private void scheduleHide() {
        LogUtil.debug("state : " + state);
        if (state == STATE_NORMAL) {
            state = STATE_AUTO_HIDE;

            // 10000 ms is ten seconds. The same Runnable instance is posted so that
            // removeCallbacks in cancelHide can find it.
            handler.postDelayed(hideRunnable, 10000);
        }
    }

    public void cancelHide() {
        LogUtil.debug("state : " + state);
        if (state == STATE_AUTO_HIDE) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Stores the unlocked flag before finishing. The text editor writes the same key
                // before leaving.
                PreferenceUtils.put(ImageViewerActivity.this, "KEY_APP_IS_UNLOCKED", true);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending hide so it cannot run after the activity is gone, then, when the viewer
        // is finishing, empties the shared list (a recreated viewer reads it again).
        cancelHide();
        if (isFinishing()) {
            ViewerFileCache.clear();
        }
    }


}
