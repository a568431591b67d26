/*
 * Eager singleton that reads the device id from AppInfoUtils and the language code from
 * LocaleManager once, when the class is loaded, and then serves those stored values.
 */
package com.baidu.browser.util.identity;

import com.baidu.browser.util.AppInfoUtils;
import com.baidu.browser.util.locale.LocaleManager;

/**
 * <pre>
 * Provides a single global access point for device id.
 * </pre>
 */
public final class DeviceIdentity {

    private static DeviceIdentity instance = new DeviceIdentity();

    private String deviceId;
    private String languageCode;

    /**
     * Both values are read only here and never reassigned, so a later change of locale does not
     * reach languageCode.
     */
    private DeviceIdentity() {
        deviceId = AppInfoUtils.getCuid();
        languageCode = LocaleManager.getLanguageCode();
    }

    public static DeviceIdentity getInstance() {
        return instance;
    }

    @Override
    public final String toString() {
        return "";
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getLanguageCode() {
        return languageCode;
    }
}
