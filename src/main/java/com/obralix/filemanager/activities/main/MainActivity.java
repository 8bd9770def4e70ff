/*
 * Shows up to 100 files from the primary storage in a plain list and opens the file the user taps.
 * onCreate fixes the sort order from the intent action, wires the list, may ask for storage
 * permission and starts loadFiles. loadFiles walks and sorts on a background thread, then fills
 * files and the adapter together on the main thread; a granted permission runs it again.
 * onItemClick reads files by list position, so both lists must stay in step. Image taps pass all
 * listed images through ViewerFileCache to the image viewer; other taps open the text editor.
 */
package com.obralix.filemanager.activities.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.base.AppIntentUtil;
import com.obralix.filemanager.activities.base.BaseActivity;
import com.obralix.filemanager.activities.main.image.ImageCalculator;
import com.obralix.filemanager.activities.setting.SettingActivity;
import com.obralix.filemanager.activities.storage.StorageActivity;
import com.obralix.filemanager.models.actionfile.FileInfo;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.utils.TrackerUtil;
import com.obralix.filemanager.utils.cache.ViewerFileCache;
import com.obralix.filemanager.viewer.image.ImageViewerActivity;
import com.obralix.filemanager.viewer.texteditor.TextEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The start screen. It lists the files on storage, the largest first for ACTION_LARGE and the
 * most recently changed first otherwise, and opens a tapped file in the image viewer or the text
 * editor.
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Caps the listed files only; the walk and the sort still cover every file before the first
     * MAX_FILES are kept.
     */
    private static final int MAX_FILES = 100;
    private static final int REQUEST_STORAGE = 1;

    /**
     * Kept in the same order as the adapter's names, so one list position indexes both. Only the
     * main thread changes either list.
     */
    private final List<FileInfo> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Set once in onCreate before loadFiles starts, then read by the comparator on the worker
     * thread.
     */
    private boolean largeFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.tool_bar));

        largeFirst = "ACTION_LARGE".equals(getIntent().getAction());
        getSupportActionBar().setTitle(largeFirst ? R.string.title_large_files : R.string.title_recent_files);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.list_files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Permission is asked only when TrackerUtil.isTrackerDisabled returns true. loadFiles runs
        // at once either way, and again after a grant.
        if (TrackerUtil.isTrackerDisabled(this)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
        loadFiles();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as for a cancelled request, counts as no grant.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadFiles();
        }
    }

    /**
     * Walks the storage off the main thread, then shows the first MAX_FILES files in list order.
     */
    private void loadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<File> found = FileHelper.listFiles(Environment.getExternalStorageDirectory());
                // Both orders are descending because second is compared with first: for sizes 10,
                // 30 and 20, the largest-first list is 30, 20, 10.
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File first, File second) {
                        return largeFirst ? Long.compare(second.length(), first.length())
                                : Long.compare(second.lastModified(), first.lastModified());
                    }
                });
                // Math.min keeps the end index in range when there are fewer files than the cap:
                // with 40 files, all 40 are kept.
                final List<File> shown = found.subList(0, Math.min(MAX_FILES, found.size()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes a second load, such as the one after a permission
                        // grant, replace the list rather than append to it.
                        files.clear();
                        adapter.clear();
                        for (File file : shown) {
                            files.add(new FileInfo(file.getPath()));
                            adapter.add(file.getName());
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo tapped = files.get(position);
        ImageCalculator images = new ImageCalculator(this);
        // Images are told apart by file extension only, through ImageCalculator.accepts.
        if (images.accepts(new File(tapped.path))) {
            List<FileInfo> imageFiles = new ArrayList<>();
            for (FileInfo file : files) {
                // position is taken before the tapped file is added, so it becomes the file's
                // index among the images. For a.jpg, b.txt and c.png with c tapped, position goes
                // from 2 to 1.
                if (file == tapped) {
                    position = imageFiles.size();
                }
                if (images.accepts(new File(file.path))) {
                    imageFiles.add(file);
                }
            }
            ViewerFileCache.setFiles(imageFiles);
            startActivity(new Intent(this, ImageViewerActivity.class).putExtra("position", position));
        } else {
            // Any file that is not an image, whatever its type, opens in the text editor by its
            // path.
            startActivity(new Intent(this, TextEditorActivity.class)
                    .setAction("ACTION_EDIT_LOCAL_FILE")
                    .putExtra("PATH_TEXT", tapped.path));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_storage:
                startActivity(new Intent(this, StorageActivity.class));
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens this app's page in the store app, or the store's web page when no store app is there.
     */
    public static void openRateApp(Activity activity) {
        // The store page that opens is the one for this app's own package.
        AppIntentUtil.openCleaner(activity, activity.getPackageName());
    }
}
