/*
 * Callbacks through which the presenter and the background task fill the storage screen with data
 * and switch its spinner on and off.
 */
package com.obralix.filemanager.activities.storage;

import com.obralix.filemanager.models.StoreObject;

public interface StorageView {
    void showStore(StoreObject object);
    void showLoading();
    void hideLoading();
}
