/*
 * Shows a centred "Ad" text in the container and a plain dialog as the promotion ad. The ad counts
 * as loaded only once a banner has set its context, and showing it clears the flag until load is
 * called.
 */
package com.obralix.filemanager.ads.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * STAND-IN for the ad network, which isn't rebuilt here: the banner is a plain "Ad" text and the
 * promotion ad a plain dialog.
 */
public class AdHelper {
    public static String bannerId = "stand-in-banner";
    public static PromotionAd promotionAd = new PromotionAd();

    /**
     * Puts the placeholder banner into the container. Its screen is where the promotion ad shows.
     */
    public static void showBanner(ViewGroup container, String bannerId) {
        if (container == null) {
            return;
        }
        TextView banner = new TextView(container.getContext());
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        container.removeAllViews();
        container.addView(banner);
        promotionAd.context = container.getContext();
    }

    public static class PromotionAd {
        private Context context;
        private boolean loaded = true;

        public boolean isLoaded() {
            return loaded && context != null;
        }

        public void load() {
            loaded = true;
        }

        /**
         * Shows the placeholder ad; onClosed runs when it is dismissed.
         */
        public void showAd(final Runnable onClosed) {
            loaded = false;
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("Ad")
                    .setMessage("Promotion placeholder")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (onClosed != null) {
                        onClosed.run();
                    }
                }
            });
            dialog.show();
        }

        public void showAd() {
            if (isLoaded()) {
                showAd(null);
            }
        }
    }
}
