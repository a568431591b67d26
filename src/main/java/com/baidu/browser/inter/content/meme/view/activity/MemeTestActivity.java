/*
 * Shows a screen that only inflates the test meme layout, with no further setup or behaviour of
 * its own.
 */
package com.baidu.browser.inter.content.meme.view.activity;

import android.os.Bundle;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;

public class MemeTestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_meme);
    }
}
