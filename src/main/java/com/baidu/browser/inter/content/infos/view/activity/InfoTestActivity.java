/*
 * Shows a fixed test layout and has no logic beyond inflating it on creation.
 */
package com.baidu.browser.inter.content.infos.view.activity;

import android.os.Bundle;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;

public class InfoTestActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_test);
  }
}
