/*
 * Saves and loads one StoreObject as Gson JSON under the key store, in a private shared
 * preferences file chosen by name, so each name holds its own figures.
 */
package com.obralix.filemanager.data.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.obralix.filemanager.models.StoreObject;
import com.obralix.filemanager.utils.FileHelper;

/**
 * Keeps the last storage figures as JSON in a shared preferences file of the given name.
 */
public class StoreCache {
    private static final String KEY_STORE = "store";

    public static void save(Context context, StoreObject storeObject, String name) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after a save already sees the new figures.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putString(KEY_STORE, new Gson().toJson(storeObject)).apply();
    }

    /**
     * @return the stored figures, or null when nothing is stored yet
     */
    public static StoreObject load(Context context, String name) {
        String json = context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(KEY_STORE, null);
        return FileHelper.parseJson(json, StoreObject.class);
    }
}
