/*
 * Hosts the settings screen: it inflates the layout, installs the toolbar as the action bar with
 * an up arrow, puts a SettingPreferenceFragment into the container view, and shows a banner in its
 * own container each time it resumes. The up arrow and the back key both store KEY_APP_IS_UNLOCKED
 * as true before the screen closes.
 */
package com.obralix.filemanager.activities.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.utility.PreferenceUtils;
import com.explorer.managerfile.v1.R;
import com.obralix.filemanager.activities.base.BaseActivity;
import com.obralix.filemanager.ads.helper.AdHelper;

public class SettingActivity extends BaseActivity {
    private ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        bannerContainer = findViewById(R.id.ll_banner_settings);

        //add fragment
        getFragmentManager().beginTransaction().replace(R.id.container, new SettingPreferenceFragment()).commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.lbl_settings);
    }

    /**
     * load banner
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the banner is requested again on each
        // return to this screen. bannerContainer is set in onCreate, which always runs before
        // onResume.
        AdHelper.showBanner(bannerContainer, AdHelper.bannerId);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The flag is written before finish(). The method still falls through to super, so for
            // the home item the returned value comes from the base implementation.
            PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * process when click on back button
     */
    @Override
    public void onBackPressed() {
        PreferenceUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        super.onBackPressed();
    }
}
