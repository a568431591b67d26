/*
 * Hosts the settings pages in one container. SettingMainFragment is the base page, and
 * AboutFragment is pushed on top with a back-stack entry when the main page reports a tap on the
 * about row. The header title follows the visible page and is reset to the settings title whenever
 * About is popped. The activity registers itself as the main fragment's listener in onResume and
 * clears it in onPause, so row taps reach it only while it is resumed. A tap on the language row
 * opens ChooseLangDialog.
 */
package com.baidu.browser.inter.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.util.StringResUtils;

/**
 * Setting Activity
 */

public class SettingActivity extends BaseActivity implements SettingMainFragment.Listener {

    /**
     * Set in onCreate, then written by both back handlers and by onAboutSelected.
     */
    private TextView headerTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        headerTitle = (TextView) findViewById(R.id.setting_header_title);

        findViewById(R.id.setting_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only About is ever added to the back stack, so an entry here means About is
                // showing and back returns to the main page. With no entry the main page is
                // showing, and back closes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    headerTitle.setText(StringResUtils.getString(R.string.setting_header));
                } else {
                    finish();
                }
            }
        });

        // The main page is the base entry and is not added to the back stack. A recreated activity
        // first drops the restored About entry, so the main page is the only page again.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.setting_content, SettingMainFragment.newInstance()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The device back key pops About as the header back does, so the main title comes back.
        headerTitle.setText(StringResUtils.getString(R.string.setting_header));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // findFragmentById returns whichever page is in the container right now. While About is
        // showing, the check fails and no listener is set.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.setting_content);
        if (f instanceof SettingMainFragment) {
            ((SettingMainFragment) f).setListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the listener on pause drops the fragment's reference to this activity, so taps
        // on a paused screen go nowhere.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.setting_content);
        if (f instanceof SettingMainFragment) {
            ((SettingMainFragment) f).clearListener();
        }
    }

    @Override
    public final void onAboutSelected() {
        // replace removes the main page from view, and addToBackStack records the step so that
        // popBackStack in the back handlers brings the main page back.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.setting_content, AboutFragment.newInstance())
                .addToBackStack("about")
                .commit();
        headerTitle.setText("About");
    }

    @Override
    public final void onLanguageSelected() {
        // A new dialog is built on every tap and shown with this activity as its host.
        ChooseLangDialog chooseLangDialog = new ChooseLangDialog();
        chooseLangDialog.showDialog(this);
    }
}
