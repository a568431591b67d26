/*
 * Singleton preference store named browser_settings for app-level values: the API environment and
 * custom host, the square initialization flag and its network MD5, the search type and the locale
 * setting. Each getter and setter reads or writes one key through PreferenceStore. PreferenceStore
 * throws IllegalStateException until initPrefs has been called on the instance.
 */
package com.baidu.browser.util.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.settings.base.PreferenceStore;

/**
 * App settings which handle setting'like values which are mainly used during
 * the normal operation of the application.
 */
public class AppSettings extends PreferenceStore {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AppSettings instance;

    private AppSettings(@NonNull Context context) {
        super(context);
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    // Uses whatever context AppContextHolder holds at the first call, so
                    // setAppContext must run before this.
                    instance = new AppSettings(
                            AppContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * The PreferenceStore constructor calls this before the subclass is fully constructed, so it
     * must return a constant and must not read fields.
     */
    @Override
    @NonNull
    public final String getPreferencesName() {
        return "browser_settings";
    }

    public final int getApiUrlPrefixEnv() {
        // -1 means the key was never written.
        return getInt("api_url_prefix_env", -1);
    }

    public final void setApiUrlPrefixEnv(int env) {
        putInt("api_url_prefix_env", env);
    }

    /**
     * The API server used when api_url_prefix_env is 3 (self-configured), e.g.
     * "http://127.0.0.1:8080"; ApiHostResolver appends the "/mbrowser" path.
     */
    public final String getCustomApiHost() {
        return getString("api_custom_host", "http://127.0.0.1:8080");
    }

    public final void setCustomApiHost(String host) {
        putString("api_custom_host", host);
    }

    public final boolean isSquareInitialized() {
        return getBoolean("is_init_square", false);
    }

    public final void setSquareInitialized(boolean isInited) {
        putBoolean("is_init_square", isInited);
    }

    public final String getInitSquareNetMd5() {
        return getString("init_square_net_md5", "");
    }

    public final void setInitSquareNetMd5(String md5) {
        putString("init_square_net_md5", md5);
    }

    public final void setSearchType(int type) {
        putInt("search_type", type);
    }

    /**
     * The caller supplies the fallback that is returned when search_type has never been stored.
     */
    public final int getSearchType(int defaultValue) {
        return getInt("search_type", defaultValue);
    }

    public final void setLocaleSetting(int locale) {
        putInt("locale_setting", locale);
    }

    public final int getLocaleSetting(int defaultValue) {
        return getInt("locale_setting", defaultValue);
    }
}
