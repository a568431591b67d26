/*
 * Lazily created singleton preference store named user_settings. It returns the user's browser
 * choices, each with a fixed default when the key was never written, and records when the
 * downloads page was opened. As in the other stores, initPrefs must have run before any accessor.
 */
package com.baidu.browser.util.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.settings.base.PreferenceStore;

/**
 * User settings which handle user choices.
 */
public class UserSettings extends PreferenceStore {
    private static volatile UserSettings instance;
    /**
     * Computed once when the class is initialized and used as the fallback for download_directory.
     */
    private static final String defaultDownloadDirectory =
            StoragePaths.getDownloadPath();

    private UserSettings(@NonNull Context context) {
        super(context);
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            synchronized (UserSettings.class) {
                if (instance == null) {
                    // Takes the context from AppContextHolder, so setAppContext must run before
                    // the first call.
                    instance = new UserSettings(
                            AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    @Override
    @NonNull
    public final String getPreferencesName() {
        return "user_settings";
    }

    public final int getEnableFlash() {
        return getInt("enable_flash", 0);
    }

    public final boolean isJavascriptEnabled() {
        return getBoolean("javascript_enable", true);
    }

    public final boolean isLocationEnabled() {
        return getBoolean("location_enable", false);
    }

    public final boolean isOverviewModeEnabled() {
        return getBoolean("overviewmode_enable", true);
    }

    public final boolean isWideViewportEnabled() {
        return getBoolean("wideviewport_enable", true);
    }

    public final boolean isSavePasswordsEnabled() {
        return getBoolean("save_passwords_enable", true);
    }

    /**
     * Falls back to 3 when webview_textsize was never written.
     */
    public final int getWebviewTextSize() {
        return getInt("webview_textsize", 3);
    }

    public final int getUserAgent() {
        return getInt("user_agent", 0);
    }

    @NonNull
    public final String getDownloadDirectory() {
        return getString("download_directory", defaultDownloadDirectory);
    }

    /**
     * Records that the user has seen the downloads page.
     */
    public final void onDownloadPageOpened() {
        // Stored with apply, so the call returns before the value is written to disk.
        putBoolean("download_page_opened", true);
    }
}
