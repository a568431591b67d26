/*
 * Per-request listener that tracks which permission names still await an answer and turns the
 * single results into one final callback. PermissionManager first adds the requested names with
 * addPendingPermissions, then feeds each result to onPermissionResult. The boolean it returns
 * tells the manager whether to drop the callback. The final callbacks are posted to the main
 * looper rather than run on the reporting thread.
 */
package com.baidu.browser.util.permission;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionCallback {
    private static final String TAG = PermissionCallback.class.getSimpleName();
    /**
     * Names still unanswered for this callback. A name repeated in the request is stored once.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);

    private Looper looper = Looper.getMainLooper();

    private synchronized boolean logNotFound(String permission) {
        Log.d(TAG, "Permission not found: " + permission);
        // consume event
        return true;
    }

    @CallSuper
    protected final synchronized boolean onPermissionResult(@NonNull String permission,
                                                            int result) {
        pendingPermissions.remove(permission);

        // Example: pending is {CAMERA, RECORD_AUDIO}. GRANTED for CAMERA leaves {RECORD_AUDIO} and
        // returns false, so the callback is kept. GRANTED for RECORD_AUDIO empties the set, posts
        // onAllPermissionsGranted and returns true.
        if (result == PermissionResult.GRANTED) {
            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                // event consumed
                return true;
            }
        } else if (result == PermissionResult.DENIED) {
            // One denial ends the request at once, even while other names are still pending.
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    onPermissionDenied();
                }
            });
            // event consumed
            return true;
        } else if (result == PermissionResult.NOT_FOUND) {
            // A name unknown to the platform is logged and then counted like a grant, so it never
            // holds back onAllPermissionsGranted.
            logNotFound(permission);

            if (pendingPermissions.isEmpty()) {
                new Handler(looper).post(new Runnable() {
                    @Override
                    public void run() {
                        onAllPermissionsGranted();
                    }
                });
                // event consumed
                return true;
            }
        }

        // event not consumed yet
        return false;
    }

    @CallSuper
    protected final synchronized void addPendingPermissions(@NonNull String[] permissions) {
        Collections.addAll(pendingPermissions, permissions);
    }

    public abstract void onAllPermissionsGranted();

    public abstract void onPermissionDenied();
}
