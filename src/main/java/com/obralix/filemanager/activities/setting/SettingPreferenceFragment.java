/*
 * Builds the settings list from the preference XML and reacts to taps on its entries. Two
 * premium-gated switches, new-file notification and cleaning associated app data, show as checked
 * only when the user is premium and the stored flag is on. Turning one on starts ObserverService,
 * and turning it off stops it with an action string of its own. On each resume the recovery-email
 * entry is removed or re-added, depending on whether a password is enabled, and edits to it go
 * through a reused dialog. The more-apps entry sends a network request behind a blocking progress
 * dialog, and the result comes back through the FileOperationListener callbacks.
 */
package com.obralix.filemanager.activities.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.utility.LogUtil;
import com.utility.PreferenceUtils;
import com.utility.ToastHelper;
import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.base.AppIntentUtil;
import com.obralix.filemanager.activities.main.MainActivity;
import com.obralix.filemanager.ads.helper.AdHelper;
import com.obralix.filemanager.network.FileOperationListener;
import com.obralix.filemanager.network.MoreAppsRequester;
import com.obralix.filemanager.network.RequestType;
import com.obralix.filemanager.utils.AdsManager;
import com.obralix.filemanager.utils.FileHelper;
import com.obralix.filemanager.utils.TrackerUtil;
import com.obralix.filemanager.filemanager.BaseApplication;
import com.obralix.filemanager.models.api.CleanerObject;
import com.obralix.filemanager.models.api.MoreObject;
import com.obralix.filemanager.observer.ObserverService;
import com.obralix.filemanager.passcode.setup.PasscodeSetupHelper;
import com.obralix.lib.RateUtil;

public class SettingPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, FileOperationListener {
    PasscodeSetupHelper passcodeHelper;
    Preference recoveryEmailPref;
    SwitchPreference notifyNewFilePref;
    ProgressDialog progressDialog;
    SwitchPreference cleanAppDataPref;
    /**
     * Created on first use by showRecoveryEmailDialog and kept for the fragment's lifetime, so
     * later calls reuse the same view tree.
     */
    private Dialog recoveryEmailDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeHelper = new PasscodeSetupHelper(getActivity());
        addPreferencesFromResource(R.xml.preference);
        // When the tracker is disabled, both observer switches below are greyed out but still
        // shown.
        boolean shouldTurnOffTracker = TrackerUtil.isTrackerDisabled(getActivity());
        LogUtil.log("should turn off setting tracker : " + shouldTurnOffTracker);
        notifyNewFilePref = (SwitchPreference) findPreference("notify_new_file");
        notifyNewFilePref.setOnPreferenceClickListener(this);
        // The default is true only if the user is premium and the stored flag is on. When nothing
        // is stored, the flag defaults to true only below Android O (API 26). Example: a premium
        // user with no stored value gets true on API 25 and false on API 28, and a non-premium
        // user always gets false.
        notifyNewFilePref.setDefaultValue(AdsManager.getInstance().isPremium(getActivity())
                && PreferenceUtils.getBoolean(getActivity(), "notify_new_file", Build.VERSION.SDK_INT < Build.VERSION_CODES.O));

        notifyNewFilePref.setEnabled(!shouldTurnOffTracker);

        cleanAppDataPref = (SwitchPreference) findPreference("clean_associated_app_data");
        cleanAppDataPref.setOnPreferenceClickListener(this);
        cleanAppDataPref.setDefaultValue(AdsManager.getInstance().isPremium(getActivity())
                && PreferenceUtils.getBoolean(getActivity(), "clean_associated_app_data", Build.VERSION.SDK_INT < Build.VERSION_CODES.O));

        cleanAppDataPref.setEnabled(!shouldTurnOffTracker);

        findPreference("rate_5_stars").setOnPreferenceClickListener(this);
        findPreference("share_app").setOnPreferenceClickListener(this);
        findPreference("more_apps").setOnPreferenceClickListener(this);
        findPreference("report_problem").setOnPreferenceClickListener(this);
        findPreference("promotion_ads").setOnPreferenceClickListener(this);

        // Kept in a field because onResume may remove it from its category, after which
        // findPreference can no longer return it.
        recoveryEmailPref = findPreference("recovery_email");
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean passwordEnabled = PreferenceUtils.getBoolean(getActivity(), "ENABLE_PASSWORD", false);
        String recoveryEmail = PreferenceUtils.getString(getActivity(), "EMAIL_RESTORE", "");
        PreferenceCategory generalSetCategory = (PreferenceCategory) findPreference("general_setting");
        // This runs on every resume, so the entry follows the current value of ENABLE_PASSWORD.
        if (!passwordEnabled) {
            generalSetCategory.removePreference(recoveryEmailPref);
        } else {
            // The null check stops the same preference from being added twice when the page
            // resumes with the password already on.
            if (findPreference("recovery_email") == null) {
                generalSetCategory.addPreference(recoveryEmailPref);
            }
            recoveryEmailPref.setOnPreferenceClickListener(this);
            // An empty stored email clears the summary.
            if (recoveryEmail.isEmpty()) {
                recoveryEmailPref.setSummary(null);
            } else {
                recoveryEmailPref.setSummary(recoveryEmail);
            }
        }

        // Uses the same rule as the default in onCreate and is applied on each resume. It also
        // unchecks a switch that a non-premium user turned on, since that only opened the purchase
        // dialog.
        if (AdsManager.getInstance().isPremium(getActivity())
                && PreferenceUtils.getBoolean(getActivity(), "notify_new_file", Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            notifyNewFilePref.setChecked(true);
        } else {
            notifyNewFilePref.setChecked(false);
        }

        if (AdsManager.getInstance().isPremium(getActivity())
                && PreferenceUtils.getBoolean(getActivity(), "clean_associated_app_data", Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            cleanAppDataPref.setChecked(true);
        } else {
            cleanAppDataPref.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // For a SwitchPreference the platform toggles the checked state before calling this
        // listener, so isChecked() here returns the state the user just chose.
        switch (preference.getKey()) {
            case "notify_new_file":
                // Switching on without premium only opens the purchase dialog. Nothing is stored,
                // the observer is not started, and the switch stays checked until the next
                // onResume resets it.
                if (notifyNewFilePref.isChecked() && !AdsManager.getInstance().isPremium(getActivity())) {
                    AdsManager.getInstance().showPurchaseDialog(getActivity());
                } else if (notifyNewFilePref.isChecked()) {
                    PreferenceUtils.put(getActivity(), "notify_new_file", true);
                    ObserverService.startObserve(getActivity());
                } else if (!notifyNewFilePref.isChecked()) {
                    PreferenceUtils.put(getActivity(), "notify_new_file", false);
                    // The two switches pass different action strings to stopObserve, while both
                    // start with the same startObserve call.
                    ObserverService.stopObserve(getActivity(), "com.obralix.filemanager.stop_observe");
                }
                break;
            case "clean_associated_app_data":
                if (cleanAppDataPref.isChecked() && !AdsManager.getInstance().isPremium(getActivity())) {
                    AdsManager.getInstance().showPurchaseDialog(getActivity());
                } else if (cleanAppDataPref.isChecked()) {
                    PreferenceUtils.put(getActivity(), "clean_associated_app_data", true);
                    ObserverService.startObserve(getActivity());
                } else if (!cleanAppDataPref.isChecked()) {
                    PreferenceUtils.put(getActivity(), "clean_associated_app_data", false);
                    ObserverService.stopObserve(getActivity(), "com.obralix.filemanager.stop_observe_uninstall");
                }
                break;
            case "recovery_email":
                showRecoveryEmailDialog();
                break;
            case "more_apps":
                if (ToastHelper.isNetworkConnected(getActivity())) {
                    // The dialog is not cancelable. It is closed by onResponse, onFailure or
                    // onPause.
                    showProgressDialog();
                    MoreAppsRequester.request(getActivity(), this);
                } else {
                    ToastHelper.showToast(getActivity(), getString(R.string.pst_disconnected));
                }
                break;
            case "rate_5_stars":
                // When sendFeedbackEmail returns false, the unlock flag is cleared before the rate
                // page opens. When it returns true, nothing else happens here.
                if (!RateUtil.sendFeedbackEmail(getActivity(), 1, "feedback@company.example", getString(R.string.app_name))) {
                    PreferenceUtils.put(getActivity(), "KEY_APP_IS_UNLOCKED", false);
                    MainActivity.openRateApp(getActivity());
                }
                break;
            case "report_problem":
                AppIntentUtil.reportProblem(getActivity());
                break;
            case "share_app":
                AppIntentUtil.shareApp(getActivity());
                break;
            case "promotion_ads":

                // Nothing happens if no promotion ad is loaded. When one is, the Runnable passed
                // to showAd calls the no-argument showAd on the same object, and load() is called
                // right after showAd returns.
                if (AdHelper.promotionAd.isLoaded()) {
                    AdHelper.promotionAd.showAd(new Runnable() {
                        @Override
                        public void run() {
                            AdHelper.promotionAd.showAd();
                        }
                    });
                    AdHelper.promotionAd.load();
                }
                break;
            default:
                break;
        }
        // Returning true for every key, unknown ones included, marks the click as handled.
        return true;
    }

    @Override
    public void onResponse(RequestType requestType, String response) {
        // The dialog is hidden before parsing, so it closes even when parsing yields null.
        hideProgressDialog();

        // The two request types are checked independently. A CLEAN_REQUEST whose JSON parses to
        // null does nothing more, while a MORE_REQUEST in the same case falls back to a fixed
        // store query.
        if (requestType.equals(RequestType.CLEAN_REQUEST)) {
            CleanerObject cleanerObject = FileHelper.parseJson(response, CleanerObject.class);
            if (cleanerObject != null) {
                AppIntentUtil.openCleaner(getActivity(), cleanerObject.cleaner);
            }
        }

        if (requestType.equals(RequestType.MORE_REQUEST)) {
            MoreObject moreApps = FileHelper.parseJson(response, MoreObject.class);
            if (moreApps != null) {
                // The parsed result is cached on the application object before the list is opened.
                BaseApplication.getInstance().moreObject = moreApps;
                AppIntentUtil.openMoreApps(getActivity(), moreApps.moreapp);
            } else {
                AppIntentUtil.openMoreApps(getActivity(), "developer?id=Example+Developer");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the progress dialog if the fragment leaves the foreground before the request
        // finishes.
        hideProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onFailure(RequestType requestType, String message) {
        hideProgressDialog();
        // Every failure, whatever its request type, opens the fixed developer query. This is the
        // same fallback used for a more-apps response that parses to null.
        AppIntentUtil.openMoreApps(getActivity(), "developer?id=Example+Developer");
    }

    /**
     * show progress dialog
     */
    private void showProgressDialog() {
        // Hiding first keeps a second tap from stacking a new dialog over one that is still
        // visible.
        hideProgressDialog();
        // With no activity attached, nothing is shown.
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.message_processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * hide progress dialog
     */
    private void hideProgressDialog() {
        // Only a showing dialog on an added fragment is dismissed and cleared. Otherwise the field
        // keeps its current value.
        if (progressDialog != null && progressDialog.isShowing() && isAdded()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows the recovery-email editor prefilled with the stored address, with the cursor at its
     * end. Cancel restores the old text and closes the dialog. Change saves the trimmed input to
     * EMAIL_RESTORE, updates the summary and closes the dialog, but only when the input is
     * non-empty and passes isValidEmail. Otherwise it shows a toast and leaves the dialog open.
     */
    private void showRecoveryEmailDialog() {
        if (recoveryEmailDialog == null) {
            this.recoveryEmailDialog = new Dialog(getActivity());
            final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.dialog_recover_email, null);

            recoveryEmailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestFeature has to run before setContentView, or the window rejects it; this
            // order gives the dialog no title bar.
            recoveryEmailDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            recoveryEmailDialog.setContentView(view);
        }

        Button btnCancel = recoveryEmailDialog.findViewById(R.id.btn_cancel_recover);
        Button btnChange = recoveryEmailDialog.findViewById(R.id.btn_change_recover);
        EditText edtText = recoveryEmailDialog.findViewById(R.id.et_content);

        final String oldRecoveryEmail = PreferenceUtils.getString(getActivity(), "EMAIL_RESTORE", "");

        edtText.setText(oldRecoveryEmail);
        edtText.setSelection(oldRecoveryEmail.length());

        // The listeners are reassigned on every call, so they capture the email read on this call
        // rather than the one from when the dialog was first built.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtText.setText(oldRecoveryEmail);
                recoveryEmailDialog.dismiss();
            }
        });

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newRecoveryEmail = edtText.getText().toString().trim();
                if (newRecoveryEmail.isEmpty()) {
                    ToastHelper.showToast(getActivity(), getString(R.string.msg_enter_email));
                } else if (!ToastHelper.isValidEmail(newRecoveryEmail)) {
                    ToastHelper.showToast(getActivity(), getString(R.string.msg_email_incorrect_format));
                } else {
                    PreferenceUtils.put(getActivity(), "EMAIL_RESTORE", newRecoveryEmail);
                    findPreference("recovery_email").setSummary(newRecoveryEmail);
                    recoveryEmailDialog.dismiss();
                }
            }
        });

        recoveryEmailDialog.show();
    }
}
