/*
 * Builds an API URL whose query string holds caller-supplied pairs plus, when asked, this object's
 * fields tagged with ParamName, read by reflection. Field values are captured when the object is
 * created, so language and country reflect LocaleManager at that moment. addParams and buildUrl
 * both write into one map, so pairs accumulate across calls on the same instance. Only values are
 * URL-encoded; keys are written as given, and pair order follows HashMap iteration.
 */
package com.baidu.browser.util.network;

import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.browser.util.AppInfoUtils;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通用参数封装类
 */
class CommonParams {
    private static final String TAG = CommonParams.class.getSimpleName();

    @ParamName("av")
    private String appVersion = AppInfoUtils.getVersionName();

    @ParamName("uuid")
    private String uuid = AppInfoUtils.getCuid();

    @ParamName("la")
    private String language = LocaleManager.getLanguageCode();

    @ParamName("co")
    private String country = LocaleManager.getCountryCode();

    @ParamName("ch")
    private String channel = "gp";

    @ParamName("sv")
    private String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);

    @ParamName("pt")
    private String platform = "ma";

    private Map<String, String> extraParams = new HashMap<>();

    /**
     * add extra query params
     */
    @CheckResult
    public final CommonParams addParams(Map<String, String> params) {
        // Null or empty maps are ignored; an existing key is overwritten.
        if (params != null && !params.isEmpty()) {
            extraParams.putAll(params);
        }
        return this;
    }

    /**
     * 构造调用接口的URL
     * @param collectCommonParams 是否包含公共参数
     */
    @CheckResult
    public final String buildUrl(@NonNull String api, boolean collectCommonParams) {
        StringBuilder builder = new StringBuilder();
        // An empty API path yields an empty string even if params were added.
        if (TextUtils.isEmpty(api)) {
            return builder.toString();
        }

        builder.append(api);

        if (collectCommonParams) {
            // Added after the caller's pairs, so a common name such as "la" overrides a caller
            // value under the same key.
            extraParams.putAll(collectAnnotatedParams());
        }

        // With no pairs the URL is the bare path with no "?"; for path "/api" and la=en it becomes
        // "/api?la=en".
        if (!extraParams.isEmpty()) {
            builder.append("?");
            builder.append(encodeQuery(extraParams));
        }

        Logger.info(TAG, "buildUrl , url : " + builder.toString());

        return builder.toString();
    }

    @CheckResult
    private static String encodeQuery(Map<String, String> query) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> iter = query.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null) {
                // The "&" separator is appended whenever another entry follows in the iteration.
                sb.append(encodePair(key, value, iter.hasNext()));
            }
        }
        return sb.toString();
    }

    @CheckResult
    private static String encodePair(String name, String value, boolean appendAnd) {
        String pair = "";
        try {
            // URLEncoder uses form encoding, so "a b" becomes "a+b" and "&" becomes "%26".
            String encodedValue = URLEncoder.encode(value, "UTF-8");
            StringBuilder sb = new StringBuilder();
            sb.append(name).append("=").append(encodedValue).append(appendAnd ? "&" : "");
            pair = sb.toString();
        } catch (UnsupportedEncodingException e) {
            Logger.logException(e);
        }
        // If encoding throws, the pair comes back empty and is left out of the query.
        return pair;
    }

    @CheckResult
    private Map<String, String> collectAnnotatedParams() {
        Map<String, String> params = new HashMap<>();
        // Declared fields include private ones; fields without the annotation, such as TAG and
        // extraParams, are skipped.
        Field[] classFields = CommonParams.class.getDeclaredFields();
        for (Field field : classFields) {
            if (field.isAnnotationPresent(ParamName.class)) {
                ParamName paramName = field.getAnnotation(ParamName.class);
                String name = paramName.value();
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                try {
                    String value = (String) field.get(this);
                    // Empty values are omitted, so an empty uuid sends no "uuid" pair.
                    if (!TextUtils.isEmpty(value)) {
                        params.put(name, value);
                    }
                } catch (IllegalAccessException e) {
                    Logger.logException(e);
                }
                finally {
                    // Runs whether or not the read succeeded, resetting the flag set above.
                    field.setAccessible(false);
                }
            }
        }
        return params;
    }

    /**
     * Runtime retention is what lets isAnnotationPresent see the tag through reflection.
     */
    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ParamName {
        String value() default "";
    }
}
