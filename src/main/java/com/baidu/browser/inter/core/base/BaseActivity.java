package com.baidu.browser.inter.core.base;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.baidu.browser.util.permission.PermissionManager;
import com.baidu.browser.util.share.FacebookSharer;

/**
 * Base of the app's activities: a support activity that hands permission answers to
 * {@link PermissionManager} and activity results to {@link FacebookSharer}'s dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookSharer.onActivityResult(requestCode, resultCode, data);
    }
}
