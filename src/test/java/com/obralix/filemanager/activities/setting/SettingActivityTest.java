/*
 * Robolectric tests of the settings screen through its preference fragment: title and back
 * navigation, premium-only switches and the ObserverService they start, the recovery email dialog,
 * the more-apps lookup against a local HTTP server, rating, and the share, report and promotion
 * entries. Each test gets a new activity with the storage permission granted, and reads or clears
 * the default shared preferences directly.
 */
package com.obralix.filemanager.activities.setting;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.TestUtil;
import com.obralix.filemanager.filemanager.BaseApplication;
import com.obralix.filemanager.network.RequestType;
import com.obralix.filemanager.observer.ObserverService;
import com.obralix.filemanager.utils.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;

import static com.obralix.filemanager.TestUtil.storageFile;
import static com.obralix.filemanager.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Prefix of the store links that the more-apps and share checks compare against.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingActivity activity;
    private SettingPreferenceFragment fragment;

    @Before
    public void open() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings live in a fragment in R.id.container, and the tests click its preferences
        // directly.
        fragment = (SettingPreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @After
    public void notPremium() {
        // Premium is kept on the AdsManager singleton, which outlives one test, so it is reset
        // after each.
        AdsManager.getInstance().setPremium(false);
    }

    private void click(String key) {
        // Goes through the preference's own click handling, just as a tap would.
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
    }

    private Intent nextStarted() {
        // Returns and removes the next started activity, so each check sees a new intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithTitleUpArrowAndBannerAndUpOrBackStoreTheFlag() {
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        // Checks that the up arrow is enabled in the action bar's display options.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals("Ad", ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_banner_settings)).getChildAt(0)).getText());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(preferences.getBoolean("KEY_APP_IS_UNLOCKED", false));
        assertTrue(activity.isFinishing());
        // Clearing first proves that back also writes the flag, instead of it lingering from the
        // up click.
        preferences.edit().clear().commit();
        activity.onBackPressed();
        assertTrue(preferences.getBoolean("KEY_APP_IS_UNLOCKED", false));
    }

    @Test
    public void switchesWithoutPremiumOnlyOfferThePurchase() {
        click("notify_new_file");
        // Without premium, the first click only shows the purchase dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click("clean_associated_app_data");
        // Neither switch is stored and no service is started, so the features stay off until
        // purchase.
        assertFalse(preferences.contains("notify_new_file"));
        assertFalse(preferences.contains("clean_associated_app_data"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notifySwitchWatchesStorageAndNotifiesANewFile() throws Exception {
        AdsManager.getInstance().setPremium(true);
        click("notify_new_file");
        assertTrue(preferences.getBoolean("notify_new_file", false));
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and its start command is run by hand.
        Robolectric.buildService(ObserverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        storageFile("report.pdf", 10);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the storage watcher sees the file, so the count is
        // polled.
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals("New file: report.pdf", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText());

        click("notify_new_file");
        assertFalse(preferences.getBoolean("notify_new_file", true));
        // Turning the switch off sends the service its stop action instead of stopping it
        // directly.
        assertEquals(ObserverService.ACTION_STOP_OBSERVE, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void cleanSwitchDeletesWhatARemovedAppLeftOnStorage() throws Exception {
        AdsManager.getInstance().setPremium(true);
        click("clean_associated_app_data");
        assertTrue(preferences.getBoolean("clean_associated_app_data", false));
        Robolectric.buildService(ObserverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Two getParentFile calls climb from files/save.dat to the package's own folder,
        // Android/data/com.gone, which must disappear.
        File data = storageFile("Android/data/com.gone/files/save.dat", 5).getParentFile().getParentFile();
        File obb = storageFile("Android/obb/com.gone/main.obb", 5).getParentFile();
        File kept = storageFile("Android/data/com.kept/save.dat", 5);
        // The package URI names only com.gone, so com.kept's folder must survive.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.gone")));
        // Idling the main looper delivers the broadcast to the receiver the service registered.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(data.exists());
        assertFalse(obb.exists());
        assertTrue(kept.exists());

        click("clean_associated_app_data");
        assertFalse(preferences.getBoolean("clean_associated_app_data", true));
        assertEquals(ObserverService.ACTION_STOP_OBSERVE_UNINSTALL, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void recoveryEmailIsCheckedStoredAndShown() {
        // The recovery email entry is absent until password protection is on and onResume rebuilds
        // the list.
        assertNull(fragment.findPreference("recovery_email"));
        preferences.edit().putBoolean("ENABLE_PASSWORD", true).commit();
        fragment.onResume();
        click("recovery_email");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.et_content);

        // Whitespace only counts as empty, and "me@" has no domain, so each press leaves the
        // dialog open with its own toast.
        String[][] answers = {{"  ", "Please enter an email"}, {"me@", "The email format is incorrect"}};
        for (String[] answer : answers) {
            email.setText(answer[0]);
            dialog.findViewById(R.id.btn_change_recover).performClick();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
        }
        email.setText(" me@example.org ");
        dialog.findViewById(R.id.btn_change_recover).performClick();
        // The surrounding spaces are dropped before storing, and the stored value also becomes the
        // summary.
        assertEquals("me@example.org", preferences.getString("EMAIL_RESTORE", null));
        assertEquals("me@example.org", fragment.findPreference("recovery_email").getSummary());
        assertFalse(dialog.isShowing());

        // Reusing the earlier dialog and field relies on the second click showing that same dialog
        // again.
        click("recovery_email");
        email.setText("other@example.org");
        dialog.findViewById(R.id.btn_cancel_recover).performClick();
        // Cancel puts the stored address back in the field and discards the typed one.
        assertEquals("me@example.org", email.getText().toString());
    }

    @Test
    public void moreAppsOpensWhatTheServerNamesOrTheFallbackPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network, so the click stops at the toast without any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click("more_apps");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // the stand-in server is not running yet
        click("more_apps");
        // The request to port 8765 fails while nothing is listening, and the app falls back to its
        // default developer page. peek leaves the intent queued so nextStarted can read it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // nextStarted removes this intent; otherwise the next wait would return at once.
        assertEquals(STORE + "developer?id=Example+Developer", nextStarted().getDataString());

        Process server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
                "--directory", "stubs/more-apps").start();
        try {
            // Polls until the port accepts a connection, since the process starts listening some
            // time after it is launched.
            waitFor(() -> {
                try (Socket socket = new Socket("127.0.0.1", 8765)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
            click("more_apps");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        } finally {
            // In finally, so the server process is stopped even when the wait times out.
            server.destroy();
        }
        assertEquals(STORE + "developer?id=Example+Developer+Apps", nextStarted().getDataString());
        // The answer is also kept on the application object for later clicks.
        assertEquals("developer?id=Example+Developer+Apps", BaseApplication.getInstance().moreObject.moreapp);

        // A response that is not the expected answer falls back to the default developer page
        // again.
        fragment.onResponse(RequestType.MORE_REQUEST, "<html>busy</html>");
        assertEquals(STORE + "developer?id=Example+Developer", nextStarted().getDataString());
    }

    @Test
    public void rateSendsFeedbackByEmailElseClearsTheFlagAndOpensTheStore() {
        click("rate_5_stars");
        // With no mail app available, the flag is written as false and the store app's link is
        // opened.
        assertFalse(preferences.getBoolean("KEY_APP_IS_UNLOCKED", true));
        assertEquals("market://details?id=com.explorer.managerfile.v1", nextStarted().getDataString());

        preferences.edit().clear().commit();
        // Once an app handles this mailto intent, rating goes by email and leaves the flag
        // unwritten.
        TestUtil.installHandler(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@company.example")));
        click("rate_5_stars");
        assertEquals("mailto:feedback@company.example", nextStarted().getDataString());
        assertFalse(preferences.contains("KEY_APP_IS_UNLOCKED"));
    }

    @Test
    public void reportShareAndPromotionStartTheirIntentOrAd() {
        click("report_problem");
        assertEquals("mailto:feedback@company.example",
                ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        click("share_app");
        assertEquals(STORE + "details?id=com.explorer.managerfile.v1",
                ((Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click("promotion_ads");
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // Idling runs the dismiss callback, so a different dialog must now be the latest.
        shadowOf(Looper.getMainLooper()).idle();
        // closing the ad runs the fragment's callback, which shows the next one
        assertTrue(ShadowDialog.getLatestDialog() != ad);
    }
}
