/*
 * Sends a feedback email only for low ratings and only when some app can take a mailto intent; any
 * other case returns false without starting anything.
 */
package com.obralix.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Turns a low rating into a feedback email.
 */
public class RateUtil {
    /**
     * The limit is inclusive: ratings 1 to 3 count as low.
     */
    private static final int LOW_RATING = 3;

    /**
     * @return true when the rating is low and an email app took the feedback email
     */
    public static boolean sendFeedbackEmail(Activity activity, int rating, String email, String appName) {
        // E.g. rating 4 returns false at once; rating 3 goes on to build the email.
        if (rating > LOW_RATING) {
            return false;
        }
        // For appName "App" and rating 2 the subject is "App feedback (2/5)".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                .putExtra(Intent.EXTRA_SUBJECT, appName + " feedback (" + rating + "/5)");
        // Null means no installed app handles the mailto intent; this check keeps startActivity
        // from being called with nothing to receive it.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
