/*
 * Stand-in for the device-id SDK class com.baidu.android.common.util.CommonParam, which is not
 * served by any package registry. Only the member the app calls is here: getCUID gives a stable id
 * for this device in the "id|suffix" form that AppInfoUtils.getCuid cuts at the "|".
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class CommonParam {
    private static final String PREFS_NAME = "common_param_stand_in";
    private static final String KEY_SEED = "device_seed";

    private CommonParam() {
    }

    /**
     * Returns the upper-case MD5 of the device's ANDROID_ID (or, where the device has none, of a
     * random seed kept in the app's private preferences), then "|0". The same device always gets
     * the same value.
     */
    public static String getCUID(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(seed)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_PRIVATE);
            seed = prefs.getString(KEY_SEED, null);
            if (TextUtils.isEmpty(seed)) {
                seed = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_SEED, seed).commit();
            }
        }
        return md5(seed) + "|0";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
