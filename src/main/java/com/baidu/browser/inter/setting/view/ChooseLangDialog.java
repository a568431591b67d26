/*
 * Lets the user switch the app locale between two stored values. bindDialogContent reads the saved
 * locale setting once and highlights the matching row. It wires each row so that picking the other
 * language saves it and then restarts the app at SplashActivity on a background task. Picking the
 * language already in effect does nothing, and a separate button only dismisses the dialog.
 */
package com.baidu.browser.inter.setting.view;

import bolts.Task;

import android.support.annotation.Nullable;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.splash.view.SplashActivity;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.settings.AppSettings;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

import java.util.concurrent.Callable;

/**
 * Choose Language Dialog.
 */

public class ChooseLangDialog extends BrowserDialogFragment {

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_choose_lang;
    }

    @Override
    protected final void bindDialogContent(@Nullable final View parent) {
        // The dismiss button checks isShowing first, so a second tap while the dialog is closing
        // does not call dismiss again.
        parent.findViewById(R.id.choose_lang_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        final View usaView = parent.findViewById(R.id.choose_lang_usa);
        final View indonesiaView = parent.findViewById(R.id.choose_lang_indonesia);

        // 1 = English (USA), 2 = Indonesian
        final int currentLang = AppSettings.getInstance().getLocaleSetting(1);

        usaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Tapping the language already in effect returns before any highlight change, save
                // or restart.
                if (currentLang == 1) {
                    return;
                }

                // The highlight is changed on the main thread right away, before the background
                // work starts.
                usaView.setSelected(true);
                indonesiaView.setSelected(false);

                // The save and the restart run off the main thread in a bolts Task. The setting is
                // written first, so the new value is stored before restartApp relaunches
                // SplashActivity.
                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        AppSettings.getInstance().setLocaleSetting(1);
                        LocaleManager.restartApp(getContext(), SplashActivity.class);
                        return null;
                    }
                });
            }
        });

        indonesiaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (currentLang == 2) {
                    return;
                }

                usaView.setSelected(false);
                indonesiaView.setSelected(true);

                Task.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        AppSettings.getInstance().setLocaleSetting(2);
                        LocaleManager.restartApp(getContext(), SplashActivity.class);
                        return null;
                    }
                });
            }
        });

        // The initial highlight mirrors the stored value. If the value is neither 1 nor 2, neither
        // case matches and both rows keep the selected state they got from the layout.
        switch (currentLang) {
            case 1:
                usaView.setSelected(true);
                indonesiaView.setSelected(false);
                break;
            case 2:
                usaView.setSelected(false);
                indonesiaView.setSelected(true);
                break;
        }
    }
}
