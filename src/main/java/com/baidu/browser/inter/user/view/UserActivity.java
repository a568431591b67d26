package com.baidu.browser.inter.user.view;

import android.os.Bundle;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;

/**
 * Hosts the user screen: the activity_user layout holds UserFragment.
 */
public class UserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }
}
