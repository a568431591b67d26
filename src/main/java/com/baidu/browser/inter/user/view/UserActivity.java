package com.baidu.browser.inter.user.view;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.browser.inter.R;

/**
 * Hosts the user screen; all of its content comes from the activity_user layout.
 */
public class UserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
    }
}
