/*
 * Keeps a static reference to the running Application, set in onCreate, and a shared moreObject
 * field that any screen can read or replace. getInstance returns null before onCreate has run.
 */
package com.obralix.filemanager.filemanager;

import android.app.Application;

import com.obralix.filemanager.models.api.MoreObject;

/**
 * The app's Application. It keeps the last more-apps answer.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    public MoreObject moreObject;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
