package com.baidu.browser.inter.core.base;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.baidu.browser.util.permission.PermissionManager;

/**
 * Base of the app's activities: a support activity that hands permission answers to
 * {@link PermissionManager}.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
