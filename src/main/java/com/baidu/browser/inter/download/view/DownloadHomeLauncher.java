/*
 * Handles a click on the download tip toast by starting the browser's main activity with the
 * download task list stacked on top, then dismissing the toast.
 */
package com.baidu.browser.inter.download.view;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.widget.toast.TipToast;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * Click on the download tip toast: opens the download page above the browser.
 */
final class DownloadHomeLauncher implements View.OnClickListener {

    final TipToast toast;

    DownloadHomeLauncher(TipToast tipToast) {
        this.toast = tipToast;
    }

    @Override
    public void onClick(View v) {
        Intent intentHome = Intent.makeMainActivity(new ComponentName(AppContextHolder.getAppContext(),
                BrowserActivity.class));
        Intent intentDL = new Intent(AppContextHolder.getAppContext(), DownloadTasksActivity.class);
        // startActivities puts the last intent on top, so this order shows the download list first
        // and pressing back from it returns to the browser.
        Intent[] intents = {intentHome, intentDL};
        if (toast.getContext() != null) {
            toast.getContext().startActivities(intents);
        }
        toast.dismiss();
    }
}
