/*
 * Eager singleton preference store named infos_settings for the info feed. It holds the hash of
 * the last top info and a flag asking for the info table to be cleaned next time. Every accessor
 * first calls ensureInitialized, which loads the preferences on a background thread and waits for
 * that load to finish.
 */
package com.baidu.browser.util.settings;

import bolts.Task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.settings.base.PreferenceStore;

import java.util.concurrent.Callable;

/**
 * infos相关的配置项
 */
public final class InfoSettings extends PreferenceStore {
    private volatile boolean initialized = false;
    /**
     * Created when the class is first loaded, so AppContextHolder must already hold the context at
     * that moment.
     */
    private static volatile InfoSettings instance = new InfoSettings(
            AppContextHolder.getAppContext());

    private InfoSettings(@NonNull Context context) {
        super(context);
    }

    @Override
    @NonNull
    public final String getPreferencesName() {
        return "infos_settings";
    }

    public static InfoSettings getInstance() {
        return instance;
    }

    public final void setLastTopInfoHash(String hash) {
        ensureInitialized();
        // Empty input is ignored and the previous hash is kept.
        if (!StringUtils.isEmpty(hash)) {
            putString("lastTopInfoHash", hash);
        }
    }

    public final String getLastTopInfoHash(String defaultValue) {
        ensureInitialized();
        return getString("lastTopInfoHash", defaultValue);
    }

    public final boolean isNextTimeCleanInfoTable() {
        ensureInitialized();
        return getBoolean("nextTimeCleanInfoTable", false);
    }

    public final void scheduleInfoTableClean() {
        ensureInitialized();
        putBoolean("nextTimeCleanInfoTable", true);
    }

    public final void cancelInfoTableClean() {
        ensureInitialized();
        putBoolean("nextTimeCleanInfoTable", false);
    }

    /**
     * Blocks the calling thread until initPrefs finishes on a Bolts background thread. If the wait
     * is interrupted, the flag stays false and the next accessor tries again.
     */
    private void ensureInitialized() {
        if (!initialized) {
            Task task = Task.callInBackground(
                    new Callable<Object>() {
                        @Override
                        public final Object call() {
                            InfoSettings.super.initPrefs();
                            return Boolean.TRUE;
                        }
                    }
            );
            try {
                task.waitForCompletion();
                initialized = true;
            } catch (InterruptedException e) {
                Log.e("initSettings", e.getMessage());
            }
        }
    }
}
