/*
 * Routes runtime permission requests from an activity to the system and back to PermissionCallback
 * listeners. requestPermissions reports at once the names it can answer, sends only new unanswered
 * names to the system, and records them as pending. onRequestPermissionsResult later hands each
 * system answer to every registered callback and removes the ones that report themselves done. The
 * public entry points are synchronized on the single instance.
 */
package com.baidu.browser.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionManager {
    private static final String TAG = PermissionManager.class.getSimpleName();
    private static PermissionManager instance = null;

    /**
     * Names sent to the system whose answer has not yet come back. A name in this set is not
     * requested again until onRequestPermissionsResult removes it.
     */
    private final Set<String> pendingPermissions = new HashSet<>(1);
    /**
     * Every value of a public field of Manifest.permission. Names outside this set are reported as
     * NOT_FOUND.
     */
    private final Set<String> systemPermissions = new HashSet<>(1);
    /**
     * Callbacks are held weakly. One that has been garbage collected is removed the next time the
     * list is scanned.
     */
    private final List<WeakReference<PermissionCallback>> callbacks = new ArrayList<>(1);

    private PermissionManager() {
        loadSystemPermissions();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }

        return instance;
    }

    private synchronized void loadSystemPermissions() {
        String value;
        for (Field field : Manifest.permission.class.getFields()) {
            value = null;
            try {
                // The fields are static, so the object argument is ignored. If reading a field
                // fails, null is added to the set instead.
                value = (String) field.get("");
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "Could not access field", e);
            }
            systemPermissions.add(value);
        }
    }

    private synchronized void registerCallback(@NonNull String[] permissions,
                                               @Nullable PermissionCallback callback) {
        if (callback != null) {
            callback.addPendingPermissions(permissions);
            callbacks.add(new WeakReference<>(callback));
        }
    }

    /**
     * Removes every entry for this callback and, in the same pass, every entry whose referent is
     * gone.
     */
    private synchronized void removeCallback(@Nullable PermissionCallback callback) {
        for (Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
             iterator.hasNext(); ) {
            WeakReference<PermissionCallback> next = iterator.next();
            if (next.get() == callback || next.get() == null) {
                iterator.remove();
            }
        }
    }

    private static void report(@Nullable PermissionCallback callback, String permission, int result) {
        if (callback != null) {
            callback.onPermissionResult(permission, result);
        }
    }

    public final synchronized void requestPermissions(@Nullable Activity activity,
                                                      @NonNull String[] permissions,
                                                      @Nullable PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        registerCallback(permissions, callback);

        // Before Android M, permissions are granted at install time, so each name is only checked
        // and reported, and no system request is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (!systemPermissions.contains(permission)) {
                    report(callback, permission, PermissionResult.NOT_FOUND);
                } else if (ActivityCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    report(callback, permission, PermissionResult.DENIED);
                } else {
                    report(callback, permission, PermissionResult.GRANTED);
                }
            }
        } else {
            List<String> requestList = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                if (!systemPermissions.contains(permission)) {
                    report(callback, permission, PermissionResult.NOT_FOUND);
                } else if (ActivityCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    report(callback, permission, PermissionResult.GRANTED);
                } else {
                    // A name already pending is not requested twice. The callback, registered
                    // above, still receives that name's answer when it arrives.
                    if (!pendingPermissions.contains(permission)) {
                        requestList.add(permission);
                    }
                }
            }

            if (requestList.isEmpty()) {
                // nothing new to request
                removeCallback(callback);
            } else {
                String[] toRequestPermissions = requestList.toArray(new String[requestList.size()]);
                pendingPermissions.addAll(requestList);
                // The request code is always 1. The activity must forward the system result to
                // onRequestPermissionsResult, or no callback hears about it.
                ActivityCompat.requestPermissions(activity, toRequestPermissions, 1);
            }
        }
    }

    /**
     * Takes the system's answer to a request: reports each name to the callbacks waiting for it,
     * and drops the callbacks that are done.
     */
    public final synchronized void onRequestPermissionsResult(@NonNull String[] permissions,
                                                              @NonNull int[] grantResults) {
        // Only indices present in both arrays are handled. A cancelled request delivers empty
        // arrays and so reaches no callback.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i] == PackageManager.PERMISSION_GRANTED
                    ? PermissionResult.GRANTED : PermissionResult.DENIED;
            pendingPermissions.remove(permission);
            for (Iterator<WeakReference<PermissionCallback>> iterator = callbacks.iterator();
                 iterator.hasNext(); ) {
                PermissionCallback callback = iterator.next().get();
                // A callback is dropped when it has been collected or when onPermissionResult
                // reports it finished, for example after a denial or after its last pending name
                // is granted.
                if (callback == null || callback.onPermissionResult(permission, result)) {
                    iterator.remove();
                }
            }
        }
    }
}
