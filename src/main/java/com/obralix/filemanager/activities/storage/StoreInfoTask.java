/*
 * Computes a fresh storage snapshot off the main thread and hands it to the view. doInBackground
 * runs the five category calculators and reads the SD card totals. onPostExecute, on the main
 * thread, reads the internal totals, fills a new StoreObject, derives an others size for each
 * volume, saves the object to the store cache and calls showStore.
 */
package com.obralix.filemanager.activities.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.obralix.filemanager.activities.main.apps.AppCalculator;
import com.obralix.filemanager.activities.main.audio.AudioCalculator;
import com.obralix.filemanager.activities.main.document.DocumentCalculator;
import com.obralix.filemanager.activities.main.image.ImageCalculator;
import com.obralix.filemanager.activities.main.video.VideoCalculator;
import com.obralix.filemanager.data.cache.StoreCache;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.models.StoreObject;

public class StoreInfoTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private StoreObject storeObject;
    private StorageView listener;
    private ImageCalculator imageCalculator;
    private AudioCalculator audioCalculator;
    private VideoCalculator videoCalculator;
    private DocumentCalculator documentCalculator;
    private AppCalculator appCalculator;

    /**
     * Total and free space are in gigabytes from bytesToGb, while sdcardUsed stays in bytes. All
     * three stay 0 when no SD card path is found.
     */
    private double sdcardTotal, sdcardFree;
    private long sdcardUsed;

    public StoreInfoTask(Context context, StorageView listener) {
        this.context = context;
        this.storeObject = new StoreObject();
        this.listener = listener;
        imageCalculator = new ImageCalculator(this.context);
        audioCalculator = new AudioCalculator(this.context);
        videoCalculator = new VideoCalculator(this.context);
        appCalculator = new AppCalculator(this.context);
        documentCalculator = new DocumentCalculator(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //read storage
        imageCalculator.calculate();
        audioCalculator.calculate();
        videoCalculator.calculate();
        documentCalculator.calculate();
        appCalculator.calculate();

        // Only SD card values are read here; internal totals are read later in onPostExecute.
        readSdcardStorage();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The EXTERNAL_STORAGE environment variable gives the path that is treated as internal
        // storage.
        double totalInternal = FileHelper.bytesToGb(FileHelper.getTotalBytes(System.getenv("EXTERNAL_STORAGE")));
        double freeInternal = FileHelper.bytesToGb(FileHelper.getFreeBytes(System.getenv("EXTERNAL_STORAGE")));

        // Used space in bytes is computed from separate total and free reads, and it is the base
        // for the others figure below.
        long usedInternal = FileHelper.getTotalBytes(System.getenv("EXTERNAL_STORAGE")) - FileHelper.getFreeBytes(System.getenv("EXTERNAL_STORAGE"));
        if (storeObject != null && listener != null) {
            storeObject.totalImageInternal = imageCalculator.getInternalSize();
            storeObject.totalVideoInternal = videoCalculator.getInternalSize();
            storeObject.totalAudioInternal = audioCalculator.getInternalSize();
            storeObject.totalDocumentInternal = documentCalculator.getInternalSize();
            storeObject.totalAppInternal = appCalculator.getInternalSize();
            storeObject.totalInternal = totalInternal;
            storeObject.freeInternal = freeInternal;
            // Others is the used space left over after the five categories: a used value of 40
            // with categories summing to 30 leaves 10. If the categories add up to more than the
            // used value, the result is negative.
            storeObject.totalOthersInternal = usedInternal - (storeObject.totalImageInternal + storeObject.totalAudioInternal + storeObject.totalVideoInternal + storeObject.totalDocumentInternal + storeObject.totalAppInternal);

            storeObject.totalImageSdcard = imageCalculator.getSdcardSize();
            storeObject.totalAudioSdcard = audioCalculator.getSdcardSize();
            storeObject.totalVideoSdcard = videoCalculator.getSdcardSize();
            storeObject.totalDocumentSdcard = documentCalculator.getSdcardSize();
            storeObject.totalAppSdcard = appCalculator.getSdcardSize();
            // With no SD card, sdcardUsed is 0, so this becomes the negated sum of the SD card
            // category sizes.
            storeObject.totalOthersSdcard = sdcardUsed - (storeObject.totalImageSdcard + storeObject.totalAudioSdcard + storeObject.totalVideoSdcard + storeObject.totalDocumentSdcard + storeObject.totalAppSdcard);
            storeObject.totalSdcard = sdcardTotal;
            storeObject.freeSdcard = sdcardFree;

            //save cache
            StoreCache.save(context, storeObject, "PREF_NAME_STORE");
            // Saved under the same key the presenter loads, so the next resume shows this snapshot
            // first.
            listener.showStore(storeObject);
        }
        // Called outside the check, so the spinner is hidden whether or not showStore ran.
        listener.hideLoading();
    }

    /**
     * read sdcard store info
     */
    private void readSdcardStorage() {
        String path = FileHelper.getSdcardPath(context);
        if (path != null) {
            sdcardTotal = FileHelper.bytesToGb(FileHelper.getTotalBytes(path));
            sdcardFree = FileHelper.bytesToGb(FileHelper.getFreeBytes(path));
            sdcardUsed = FileHelper.getTotalBytes(path) - FileHelper.getFreeBytes(path);
        }
    }
}
