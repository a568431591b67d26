/*
 * Picks the app locale from two options, US English or Indonesian, stores the choice as setting 1
 * or 2, and applies it to the app Resources and the JVM default locale. initLocale reads the
 * stored setting, or on first run derives it from the device country, then applyLocale pushes the
 * locale and caches its codes in the static fields that getCountryCode and getLanguageCode return.
 * Until initLocale runs, those getters return the US codes. restartApp relaunches into a fresh
 * task and ends the process.
 */
package com.baidu.browser.util.locale;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.settings.AppSettings;

import java.util.Locale;

/**
 * 管理和配置国际化locale
 */
public final class LocaleManager {
    /**
     * Locale方案定义，提供类型转换和参数标准化
     */
    public enum LocaleOption {
        /**
         * Takes its codes from Locale.US, so this option is language "en" with country "US".
         */
        US(1, Locale.US.getLanguage(), Locale.US.getCountry()),
        ID(2, "id", "ID");

        // locale 配置值
        private int mLocaleSettingInt;
        // Locale标准中的小写形式
        private String mLowerCaseLanguageCode;
        // Country标准中的大写形式
        private String mUpperCaseCountryCode;

        LocaleOption(int localeSettingInt, String languageCode, String countryCode) {
            mLocaleSettingInt = localeSettingInt;
            mLowerCaseLanguageCode = languageCode;
            mUpperCaseCountryCode = countryCode;
        }

        /**
         * Locale中的标准化语言小写代号
         */
        public final String getLanguageCode() {
            return mLowerCaseLanguageCode;
        }

        /**
         * Locale中的标准化国家大写代号
         */
        public final String getCountryCode() {
            return mUpperCaseCountryCode;
        }

        /**
         * 根据locale配置返回系统Locale变量
         */
        public final Locale toLocale() {
            return new Locale(mLowerCaseLanguageCode, mUpperCaseCountryCode);
        }
    }

    /**
     * Hold the US codes until applyLocale replaces them with the applied option's codes.
     */
    private static String countryCode = LocaleOption.US.getCountryCode();
    private static String languageCode = LocaleOption.US.getLanguageCode();

    /**
     * 将指定的语言设置应用到当前Resources配置
     */
    private static void applyLocale(LocaleOption localeOption) {
        LocaleOption option = localeOption == null ? LocaleOption.US : localeOption;
        Logger.info("locale", "appLanguageInit,localeInfo:" + localeOption);
        Locale locale = option.toLocale();
        Resources resources = AppContextHolder.getAppContext().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        // Besides the Resources configuration, this also changes the process-wide default, so code
        // reading Locale.getDefault sees the same locale.
        Locale.setDefault(locale);
        resources.updateConfiguration(config, dm);

        countryCode = localeOption.getCountryCode();
        languageCode = localeOption.getLanguageCode();
    }

    public static void initLocale() {
        // -1 表示尚未保存语言设置
        int settingLocale = AppSettings.getInstance().getLocaleSetting(-1);
        if (settingLocale == -1) {
            Locale defaultDeviceLocale = Locale.getDefault();
            Logger.info("locale","first intLang, " + defaultDeviceLocale.getCountry() + " : " + defaultDeviceLocale.getLanguage());
            // Only the device country is compared: a device set to country "ID" gets Indonesian
            // whatever its language, and any other country, for example "GB", gets US.
            if (TextUtils.equals(defaultDeviceLocale.getCountry(), LocaleOption.ID.getCountryCode())) {
                applyLocale(LocaleOption.ID);
                // Saving the setting here means later starts skip the device check and take the
                // stored branch below.
                AppSettings.getInstance().setLocaleSetting(2);
            } else {
                applyLocale(LocaleOption.US);
                AppSettings.getInstance().setLocaleSetting(1);
            }
        } else if (settingLocale == 2) {
            applyLocale(LocaleOption.ID);
            Logger.info("locale","appLanguageInit ID...");
        } else {
            applyLocale(LocaleOption.US);
            Logger.info("locale","appLanguageInit US...");
        }
        Log.i("locale", "initLocale,settingLocale : " + settingLocale);
    }

    /**
     * 返回支持的国家标准化大写代号
     */
    public static String getCountryCode() {
        return countryCode;
    }

    /**
     * 返回支持的国际标准化小写代号
     */
    public static String getLanguageCode() {
        return languageCode;
    }

    /**
     * 重启App，清空进程
     */
    public static void restartApp(Context context, Class<?> startActivityClass) {
        Intent intent = new Intent(context, startActivityClass);
        // NEW_TASK lets a non-activity context start the activity, and together with CLEAR_TASK it
        // drops the existing task so the given activity becomes its only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Killing the process right after starting the activity makes the relaunch run in a new
        // process, so static state such as the cached locale codes is rebuilt.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

}
