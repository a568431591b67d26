/*
 * Reads a text asset from the application's assets into one string, using the context held by
 * AppContextHolder. Lines are joined with no separator, and any failure is logged and yields null.
 */
package com.baidu.browser.util.file;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class AssetReader {

    /**
     * Returns null for an empty path or when opening or reading fails. An empty asset gives an
     * empty string.
     */
    public static String readAsset(@NonNull String filePath) {
        String result = null;
        if (!TextUtils.isEmpty(filePath)) {
            Context context = AppContextHolder.getAppContext();
            // Closing the reader closes the asset stream, whether reading succeeds or fails.
            try (InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(filePath))) {
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";
                String content = "";
                while ((line = bufReader.readLine()) != null) {
                    // Line breaks are dropped, so an asset with the lines "a" and "b" reads as
                    // "ab".
                    content += line;
                }
                result = content;
            } catch (Exception e) {
              Logger.logException(e);
            }
        }
        return result;
    }
}
