package com.baidu.browser.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.file.FileUtils;

import java.io.File;

/**
 * Intents the app starts from the application context.
 */
public final class IntentFactory {

    /**
     * Opens the file at path with the app registered for its type; an APK opens the installer. On
     * API 24 and later the file is handed over through the app's FileProvider.
     */
    public static Intent getOpenFileIntent(String path) {
        Context context = AppContextHolder.getAppContext();
        File file = new File(path);
        String type = "apk".equalsIgnoreCase(FileUtils.getFileExtension(path))
                ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        return intent;
    }
}
