/*
 * Fetches the more-apps text over HTTP without blocking the caller. request reads the address from
 * resources, runs the GET on a new thread, and posts either the body or the error message to the
 * listener through a main-looper Handler. get does the blocking work and turns any failure into an
 * IOException.
 */
package com.obralix.filemanager.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.explorer.managerfile.v1.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the more-apps answer from the address in R.string.more_apps_url.
 */
public class MoreAppsRequester {

    /**
     * GETs the address off the main thread; the listener hears the body or the failure on the
     * main thread.
     */
    public static void request(Context context, final FileOperationListener listener) {
        final String address = context.getString(R.string.more_apps_url);
        // The Handler is created on the calling thread but bound to the main looper, so the
        // callbacks reach the main thread whichever thread calls request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(address);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(RequestType.MORE_REQUEST, body);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns an exception that has no message into the text
                            // null, rather than passing a null reference.
                            listener.onFailure(RequestType.MORE_REQUEST, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Both timeouts are 10000 ms, so a dead server fails after about 10 seconds at connect,
        // and a read that stalls fails after about 10 seconds as well.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, including 204, becomes an IOException whose text is, for
            // example, HTTP 404.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
