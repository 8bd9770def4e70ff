/*
 * Static helpers: a short toast, a connectivity check through ConnectivityManager, and an email
 * format check against the platform's EMAIL_ADDRESS pattern.
 */
package com.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Toasts, and the two checks that the screens make before they act.
 */
public class ToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as offline.
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // matches() requires the whole string to fit the pattern, so surrounding spaces make an
        // otherwise valid address fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
