/*
 * Gives one shared instance. It is premium only after setPremium(true), and its purchase dialog
 * has only OK.
 */
package com.obralix.filemanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * STAND-IN for billing, which can't be reached here: the user is never premium, unless a test's
 * own call to setPremium says so, and nothing can be bought.
 */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();
    private boolean premium;

    public static AdsManager getInstance() {
        return instance;
    }

    public boolean isPremium(Context context) {
        return premium;
    }

    /**
     * For tests only.
     */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void showPurchaseDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Premium")
                .setMessage("Buying isn't available here.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
