/*
 * Coordinates the storage screen. It shows the last cached snapshot at once, then starts a
 * StoreInfoTask that computes a fresh snapshot and reports straight to the view. Nothing here
 * stops two tasks from running at the same time; each one saves the cache and calls showStore when
 * it finishes.
 */
package com.obralix.filemanager.activities.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.obralix.filemanager.activities.base.BasePresenter;
import com.obralix.filemanager.data.cache.StoreCache;
import com.obralix.filemanager.models.StoreObject;

public class StoragePresenter extends BasePresenter<StorageRequestCallback> {
    private StorageView view;
    private Context context;

    /**
     * constructor
     *
     * @param view
     */
    public StoragePresenter(Context context, StorageView view) {
        super(null);
        this.context = context;
        this.view = view;
    }

    /**
     * read store object
     */
    public void loadCachedStore() {
        StoreObject storeObject = StoreCache.load(context, "PREF_NAME_STORE");
        // showStore hides the spinner, so showLoading is called after it to keep the spinner
        // visible until the fresh scan completes.
        view.showStore(storeObject);
        view.showLoading();
        //read storage
        new StoreInfoTask(context, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * reload store info
     */
    public void reloadStore() {
        view.showLoading();
        new StoreInfoTask(context, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
