/*
 * Two Robolectric checks of shared utilities. DisplayUtils.getStatusBarHeight must return the
 * platform's status_bar_height dimension even when the real display is taller than the usable
 * area. PermissionManager.requestPermissions with a null callback must ask the activity only for
 * the permission that is not yet granted.
 */
package com.baidu.browser.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.res.Resources;

import com.baidu.browser.util.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

/** Shared utilities: the status bar's height, permission requests. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void statusBarHeightIsNotTheNavigationBarsOnAScreenWithOne() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Makes the real display 48 pixels taller than the display metrics' height, a gap a
        // navigation bar would fill. The expected value is still the system status_bar_height
        // resource, so the height must not come from that gap.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(res.getDisplayMetrics().heightPixels + 48);
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")),
                DisplayUtils.getStatusBarHeight(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aRequestWithNoCallbackAsksForTheMissingPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Location is granted before the request, so of the two permissions passed, only CAMERA is
        // missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PermissionManager.getInstance().requestPermissions(activity,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, null);
        // CAMERA at index 0 shows the granted location permission was filtered out before the
        // activity's request was made.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
