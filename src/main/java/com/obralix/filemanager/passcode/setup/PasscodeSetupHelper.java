/*
 * Holds passcode setup for an activity; the constructor takes the activity and keeps no state.
 */
package com.obralix.filemanager.passcode.setup;

import android.app.Activity;

/**
 * Passcode setup. The settings screen only creates it.
 */
public class PasscodeSetupHelper {

    public PasscodeSetupHelper(Activity activity) {
    }
}
