package com.baidu.browser.util.settings.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

/**
 * Abstract class which builds SharedPreferences initialization for external
 * inheritance. This class handles the <code>SharedPreferences</code>
 * initialization and provides get/set methods. The class caller
 * should handle the <code>SharedPreferences</code> initialization via
 * {@link #initPrefs()}. Once initialized, developer can use get/set methods
 * provided via {@link SharedPreferences#getBoolean(String, boolean)} for
 * example to retrieve the values. The class caller of this implementation
 * should handle whether value initialization and storing how they want.
 */
public abstract class PreferenceStore {
    /**
     * Kept for the life of the store. The singletons here pass the application context.
     */
    @NonNull
    private Context context;

    @NonNull
    private String prefsName;

    @Nullable
    private SharedPreferences prefs;

    /**
     * getPreferencesName is called from this constructor before any subclass constructor body
     * runs, so implementations must not read subclass instance fields. The ones here return
     * literals.
     */
    public PreferenceStore(@NonNull Context context) {
        this.context = context;
        prefsName = getPreferencesName();
    }

    /**
     * Method which initializes reference to the shared preferences with the
     * given context.
     *
     * @return - Returns true if initialization was success. False otherwise.
     */
    @WorkerThread
    public final boolean initPrefs() {
        // The first call may load the file from disk, hence the worker-thread annotation.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // When this returns false, prefs stays null and every accessor below keeps throwing.
        return prefs != null;
    }

    @NonNull
    public abstract String getPreferencesName();

    /**
     * Method which delivers stored value from the
     * {@link SharedPreferences#getBoolean(String, boolean)} with the given
     * values. A null check is performed to test whether preferences were
     * initialized. The caller should make sure that
     * {@link #initPrefs()} is called at least at once before fetching the
     * values from the preferences.
     *
     * @param key          - Key which refers to the name of the value.
     * @param defaultValue - Default value of the key.
     * @return - The stored boolean value from the shared preferences.
     */
    protected final boolean getBoolean(@NonNull String key,
                                       boolean defaultValue) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        // There is no lazy setup here; initPrefs must have run first. A key stored under another
        // type throws ClassCastException.
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Method which delivers stored value from the
     * {@link SharedPreferences#getInt(String, int)} with the given values. A
     * null check is performed to test whether preferences were initialized.
     * The caller should make sure that {@link #initPrefs()} is called at
     * least at once before fetching the values from the preferences.
     *
     * @param key          - Key which refers to the name of the value.
     * @param defaultValue - Default value of the key.
     * @return - The stored int value from the shared preferences.
     */
    protected final int getInt(@NonNull String key, int defaultValue) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Method which delivers stored value from the
     * {@link SharedPreferences#getString(String, String)} with the given
     * values. A null check is performed to test whether preferences were
     * initialized. The caller should make sure that
     * {@link #initPrefs()} is called at least at once before fetching the
     * values from the preferences.
     *
     * @param key          - Key which refers to the name of the value.
     * @param defaultValue - Default value of the key.
     * @return - The stored string value from the shared preferences.
     */
    @Nullable
    protected final String getString(@NonNull String key,
                                     @Nullable @SuppressWarnings("SameParameterValue") String defaultValue) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        // The default is returned only when the key is absent.
        return prefs.getString(key, defaultValue);
    }

    /**
     * Method which enables putting the boolean value straightly to the shared
     * preferences with the key. The caller should create manager which will
     * manage the keys on this. A null check is performed to test whether
     * preferences were initialized. The caller should make sure that
     * {@link #initPrefs()} is called at least at once before storing the
     * values to the preferences.
     *
     * @param key   - Key which refers to the name of the value to be put to
     *              preferences.
     * @param value - Value which should be put to preferences.
     */
    protected final void putBoolean(@NonNull String key, boolean value) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        // apply() updates memory at once and writes to disk later, so a following get sees the
        // value. Each put uses its own editor, so several puts are not stored as one unit.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Method which enables putting the int value straightly to the shared
     * preferences with the key. The caller should create manager which will
     * manage the keys on this. A null check is performed to test whether
     * preferences were initialized. The caller should make sure that
     * {@link #initPrefs()} is called at least at once before storing the
     * values to the preferences.
     *
     * @param key   - Key which refers to the name of the value to be put to
     *              preferences.
     * @param value - Value which should be put to preferences.
     */
    protected final void putInt(@NonNull String key, int value) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Method which enables putting the string value straightly to the shared
     * preferences. The caller should create manager which will manage the keys
     * on this. A null check is performed to test whether preferences were
     * initialized. The caller should make sure that {@link #initPrefs()} is
     * called at least at once before storing the values to the preferences.
     *
     * @param key   - Key which refers to the name of the value to be put to
     *              preferences.
     * @param value - Value which should be put to preferences.
     */
    protected final void putString(@NonNull String key,
                                    @Nullable String value) {
        if (prefs == null) {
            throw new IllegalStateException(
                    "mPrefs not init,you must call init() first");
        }
        // A null value removes the key, so a later getString returns the caller's default.
        prefs.edit().putString(key, value).apply();
    }
}
