/*
 * Shows storage usage for internal storage and, when present, the SD card: total and free space, a
 * size for each media category, and a usage chart for each volume. StoragePresenter drives it
 * through the StorageView callbacks. On every resume the presenter first pushes the cached
 * snapshot, then starts a background task whose result arrives through showStore again, and the
 * refresh menu item starts another such task. The rows for large and recent files open
 * MainActivity with an action string. Those rows and both up-navigation handlers store
 * KEY_APP_IS_UNLOCKED as true first.
 */
package com.obralix.filemanager.activities.storage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.explorer.managerfile.v1.R;
import com.utility.PreferenceUtils;
import com.obralix.filemanager.activities.base.BaseActivity;
import com.obralix.filemanager.activities.main.MainActivity;
import com.obralix.filemanager.ads.helper.AdHelper;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.models.StoreObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Acts as both the StorageView and the attached StorageRequestCallback of its presenter.
 */
public class StorageActivity extends BaseActivity implements View.OnClickListener, StorageView, StorageRequestCallback {
    private StoragePresenter presenter;
    private Context context;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private LinearLayout largeFileLayout;
    private LinearLayout recentFileLayout;
    private LinearLayout internalAnalyzerLayout;
    private LinearLayout sdcardAnalyzerLayout;
    private ImageView internalChart;
    private ImageView sdcardChart;
    private TextView totalInternalText;
    private TextView freeInternalText;
    private TextView imageInternalText;
    private TextView audioInternalText;
    private TextView videoInternalText;
    private TextView documentInternalText;
    private TextView appInternalText;
    private TextView othersInternalText;


    private TextView totalSdcardText;
    private TextView freeSdcardText;
    private TextView imageSdcardText;
    private TextView audioSdcardText;
    private TextView videoSdcardText;
    private TextView documentSdcardText;
    private TextView appSdcardText;
    private TextView othersSdcardText;
    private LinearLayout bannerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Assigned before the presenter is built, because the presenter keeps this context for
        // cache reads and for the background task.
        context = this;
        presenter = new StoragePresenter(context, this);
        // The same activity is passed as StorageView in the constructor and attached again here as
        // StorageRequestCallback; onDestroy detaches it.
        presenter.attachView(this);

        initViews();
        setListeners();
        //load banner
        loadBanner();
    }

    /**
     * calculate store info
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so each resume starts a new background scan.
        presenter.loadCachedStore();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage_analyzer, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh: {
                // Unlike onResume, this skips the cached snapshot and only starts a fresh scan
                // with the spinner shown.
                presenter.reloadStore();
                break;
            }
            case android.R.id.home: {
                Log.i("devuser", "finish");
                PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * load banner
     */
    private void loadBanner() {
        AdHelper.showBanner(bannerLayout, AdHelper.bannerId);
    }

    /**
     * init views
     */
    private void initViews() {
        progressBar = findViewById(R.id.progressbar_storage);
        toolbar = findViewById(R.id.tool_bar_store);
        bannerLayout = findViewById(R.id.ll_banner_storage);
        largeFileLayout = findViewById(R.id.ll_large_file);
        recentFileLayout = findViewById(R.id.ll_recent_file);
        internalAnalyzerLayout = findViewById(R.id.ll_internal_analyzer);
        sdcardAnalyzerLayout = findViewById(R.id.ll_sdcard_analyzer);
        //internal storage
        totalInternalText = findViewById(R.id.tv_total_internal);
        freeInternalText = findViewById(R.id.tv_free_internal);
        imageInternalText = findViewById(R.id.tv_total_image_internal);
        audioInternalText = findViewById(R.id.tv_total_audio_internal);
        videoInternalText = findViewById(R.id.tv_total_video_internal);
        documentInternalText = findViewById(R.id.tv_total_document_internal);
        appInternalText = findViewById(R.id.tv_total_app_internal);
        othersInternalText = findViewById(R.id.tv_total_others_internal);

        //sdcard
        totalSdcardText = findViewById(R.id.tv_total_sdcard);
        freeSdcardText = findViewById(R.id.tv_free_sdcard);
        imageSdcardText = findViewById(R.id.tv_total_image_sdcard);
        audioSdcardText = findViewById(R.id.tv_total_audio_sdcard);
        videoSdcardText = findViewById(R.id.tv_total_video_sdcard);
        documentSdcardText = findViewById(R.id.tv_total_document_sdcard);
        appSdcardText = findViewById(R.id.tv_total_app_sdcard);
        othersSdcardText = findViewById(R.id.tv_total_others_sdcard);

        internalChart = findViewById(R.id.iv_chart_internal);
        sdcardChart = findViewById(R.id.iv_chart_sdcard);

        // Checked once at creation, so the section's visibility does not follow an SD card
        // inserted or removed while the activity exists.
        if (FileHelper.isSdcardAvailable(this)) {
            sdcardAnalyzerLayout.setVisibility(View.VISIBLE);
        } else {
            sdcardAnalyzerLayout.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.txt_store_analyzer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * set listeners
     */
    private void setListeners() {
        largeFileLayout.setOnClickListener(this);
        recentFileLayout.setOnClickListener(this);
        internalAnalyzerLayout.setOnClickListener(this);
        sdcardAnalyzerLayout.setOnClickListener(this);
        // The toolbar's navigation button does the same as the home case in onOptionsItemSelected:
        // it sets the flag, then finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.put(context, "KEY_APP_IS_UNLOCKED", true);
                StorageActivity.this.finish();
            }
        });
    }

    /**
     * show store info
     * @param store : store info
     */
    private void bindStoreObject(StoreObject store) {
        // Any exception, such as one from a null store, is caught here, and the views keep
        // whatever text they already had.
        try {
            NumberFormat formatter = new DecimalFormat("#0.00");
            //internal storage
            totalInternalText.setText(getString(R.string.lbl_total) + store.totalInternal + " GB");
            // Totals are printed as raw doubles, while free space goes through the #0.00 pattern,
            // so 12.3456 becomes 12.35.
            freeInternalText.setText(getString(R.string.lbl_free) + formatter.format(store.freeInternal) + " GB");
            imageInternalText.setText(FileHelper.formatSize(store.totalImageInternal));
            audioInternalText.setText(FileHelper.formatSize(store.totalAudioInternal));
            documentInternalText.setText(FileHelper.formatSize(store.totalDocumentInternal));
            appInternalText.setText(FileHelper.formatSize(store.totalAppInternal));
            videoInternalText.setText(FileHelper.formatSize(store.totalVideoInternal));
            othersInternalText.setText(FileHelper.formatSize(store.totalOthersInternal));

            //sdcard
            totalSdcardText.setText(getString(R.string.lbl_total) + store.totalSdcard + " GB");
            freeSdcardText.setText(getString(R.string.lbl_free) + formatter.format(store.freeSdcard) + " GB");
            imageSdcardText.setText(FileHelper.formatSize(store.totalImageSdcard));
            audioSdcardText.setText(FileHelper.formatSize(store.totalAudioSdcard));
            documentSdcardText.setText(FileHelper.formatSize(store.totalDocumentSdcard));
            appSdcardText.setText(FileHelper.formatSize(store.totalAppSdcard));
            videoSdcardText.setText(FileHelper.formatSize(store.totalVideoSdcard));
            othersSdcardText.setText(FileHelper.formatSize(store.totalOthersSdcard));

            //chart
            double percentInternal = (((store.totalInternal - store.freeInternal) / store.totalInternal) * 100);
            // This is the used share as a percentage: a total of 64 and free space of 16 give (48
            // / 64) * 100 = 75.0. With no SD card, both SD card values are 0, so the double
            // division yields NaN, and that NaN is passed to getChartResource unchanged.
            double percentSdcard = (((store.totalSdcard - store.freeSdcard) / store.totalSdcard) * 100);

            sdcardChart.setImageResource(FileHelper.getChartResource(percentSdcard));
            internalChart.setImageResource(FileHelper.getChartResource(percentInternal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the large-file and recent-file rows have cases here. Each writes the flag and sets
        // its own action string on the intent before starting MainActivity.
        switch (v.getId()) {
            case R.id.ll_large_file: {
                Intent intent = new Intent(this, MainActivity.class);
                PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                intent.setAction("ACTION_LARGE");
                startActivity(intent);
                break;
            }
            case R.id.ll_recent_file: {
                Intent intent = new Intent(this, MainActivity.class);
                PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
                intent.setAction("ACION_RECENT_FILE");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void showStore(StoreObject storeObject) {
        // The data is bound before the spinner is hidden. The presenter counts on this order when
        // it shows the spinner again right after pushing cached data.
        bindStoreObject(storeObject);
        hideLoading();
    }

    @Override
    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * detach view from presenter
     */
    @Override
    protected void onDestroy() {
        // Pairs with attachView in onCreate and runs before super.onDestroy.
        presenter.detachView();
        super.onDestroy();
    }
}
