/*
 * Builds and starts intents that hand the user to other apps: an email chooser for problem
 * reports, a share chooser carrying this app's store link, and store pages opened by path or by
 * package. Every method is a static one-shot call on the given activity and keeps no state. All
 * web store links are formed by appending to the same STORE_WEB base.
 */
package com.obralix.filemanager.activities.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.explorer.managerfile.v1.R;

/**
 * Intents that leave the app: email, sharing and the store.
 */
public class AppIntentUtil {
    private static final String FEEDBACK_EMAIL = "feedback@company.example";
    /**
     * Every web store link appends to this base, so shareApp's text is this base, then
     * details?id=, then the package name.
     */
    private static final String STORE_WEB = "https://play.google.com/store/apps/";

    public static void reportProblem(Activity activity) {
        // ACTION_SENDTO with a mailto URI is matched only by apps that handle mailto. The subject
        // joins the report label and the app name with a dash.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.pref_report) + " - " + activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.pref_report)));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, STORE_WEB + "details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.pref_share)));
    }

    /**
     * @param path a store path, such as "developer?id=Example+Developer"
     */
    public static void openMoreApps(Activity activity, String path) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + path)));
    }

    /**
     * Opens the package's page in the store app, or the store's web page when no store app is there.
     */
    public static void openCleaner(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB + "details?id=" + packageName)));
        }
    }
}
