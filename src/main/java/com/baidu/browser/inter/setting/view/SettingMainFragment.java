/*
 * Builds the main settings list. onCreateView inflates the rows, shows the app version name and
 * the label of the saved language, and forwards taps on the language and about rows to a Listener.
 * The host sets and clears that listener, and while it is null, taps on those rows do nothing. The
 * version row gets no click handler here.
 */
package com.baidu.browser.inter.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.util.AppInfoUtils;
import com.baidu.browser.util.StringResUtils;
import com.baidu.browser.util.settings.AppSettings;

/**
 * Setting Fragment
 */

public class SettingMainFragment extends BaseFragment {

    /**
     * These fields are filled in onCreateView; of the rows, only languageRow and aboutRow get
     * click handlers.
     */
    private View languageRow;
    private View versionRow;
    private View aboutRow;

    private TextView versionText;
    private TextView languageText;

    /**
     * The listener is null until setListener runs and again after clearListener. Each click reads
     * it at tap time, so the host can change it without rebinding views.
     */
    private Listener listener;

    public static SettingMainFragment newInstance() {
        return new SettingMainFragment();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        this.listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting_main, container, false);

        languageRow = root.findViewById(R.id.setting_lang);
        versionRow = root.findViewById(R.id.setting_ver);
        aboutRow = root.findViewById(R.id.setting_about);

        versionText = (TextView) root.findViewById(R.id.setting_ver_text);
        languageText = (TextView) root.findViewById(R.id.setting_lang_text);

        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onLanguageSelected();
                }
            }
        });

        // The version name is read once each time the view is created.
        versionText.setText(AppInfoUtils.getVersionName());

        // The language is read only when the view is created, so the label does not change while
        // this view is alive. The app restart started from ChooseLangDialog is what brings in a
        // new value.
        int language = AppSettings.getInstance().getLocaleSetting(1);

        // 2 = Indonesian, anything else is shown as English (USA)
        switch (language) {
            case 2:
                languageText.setText(StringResUtils.getString(R.string.setting_lang_id));
                break;
            default:
                languageText.setText(StringResUtils.getString(R.string.setting_lang_usa));
                break;
        }

        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    listener.onAboutSelected();
                }
            }
        });

        return root;
    }

    /**
     * Callbacks to the host, each made from a row click on the main thread.
     */
    public interface Listener {
        void onAboutSelected();
        void onLanguageSelected();
    }
}
