/*
 * A static page in the settings screens. newInstance builds the fragment, and onCreateView
 * inflates the about layout without attaching it, because the fragment manager attaches it.
 * SettingActivity swaps this page in when the about row is tapped.
 */
package com.baidu.browser.inter.setting.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseFragment;

/**
 * About Fragment
 */

public class AboutFragment extends BaseFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }
}
