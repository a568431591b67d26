/*
 * Derives a file name, a numeric file category and a download directory from a download's URL,
 * Content-Disposition header and MIME type. resolveFileType first classifies the given MIME type.
 * Only when that gives 0 does it take the extension of the name from resolveFileName, map it to a
 * MIME type through the platform table and classify that instead.
 */
package com.baidu.browser.util.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.file.FileUtils;
import com.baidu.browser.util.file.StoragePaths;
import com.baidu.browser.util.mime.MimeTypeHelper;
import com.baidu.browser.util.settings.UserSettings;

import java.io.File;

public final class DownloadFileUtils {
    @NonNull
    public static String resolveFileName(@NonNull String url,
            @Nullable String contentDisposition,
            @Nullable String mimeType) {
        // The platform guesser builds the name from the Content-Disposition header, the URL path
        // and the MIME type.
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        if (StringUtils.isEmpty(filename)) {
            // Appending ".bin" means the returned name is never empty, even if the fallback base
            // is empty.
            filename = MimeTypeHelper.getFallbackName(filename) + ".bin";//avoid empty filename
        }

        return filename;
    }

    public static int resolveFileType(@NonNull String url,
            @Nullable String contentDisposition,
            @Nullable String mimeType) {
        // 0 stands for unknown and is also the result when neither the MIME type nor the extension
        // matches a category.
        int fileType = 0;
        if (!StringUtils.isEmpty(mimeType)) {
            fileType = categorizeMimeType(mimeType);
        }
        if (fileType == 0) {
            //if we didn't detect what's inside by MIME,
            //try to map the extension to known mime
            String filename = resolveFileName(url, contentDisposition, mimeType);
            String extension = FileUtils.getFileExtension(filename);
            if (!StringUtils.isEmpty(extension)) {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // Returns null for an extension the platform table does not know;
                // categorizeMimeType treats null as empty and gives 0. Example: "song.mp3" maps to
                // "audio/mpeg", which gives 3.
                String mimeTypeByExtension = mimeTypeMap.getMimeTypeFromExtension(extension);
                fileType = categorizeMimeType(mimeTypeByExtension);
            }
        }

        return fileType;
    }

    // 1 = apk, 2 = text, 3 = audio, 4 = image, 5 = video, 0 = unknown
    private static int categorizeMimeType(String mimeType) {
        int fileType = 0;
        if (!TextUtils.isEmpty(mimeType)
                && mimeType.startsWith("application/vnd.android.package-archive")) {
            fileType = 1;
        } else if (!TextUtils.isEmpty(mimeType)
                && (mimeType.startsWith("audio/")
                || mimeType.equalsIgnoreCase("application/ogg")
                || mimeType.equalsIgnoreCase("application/x-ogg")
                || mimeType.equalsIgnoreCase("application/itunes"))) {
            fileType = 3;
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            fileType = 5;
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            fileType = 4;
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("text/")) {
            fileType = 2;
        }

        return fileType;
    }
    
    @NonNull
    public static String getDownloadDirectory() {
        String defaultDir = UserSettings.getInstance()
                .getDownloadDirectory();
        if (!FileUtils.makeDirs(defaultDir + File.separator)) {
            FileUtils.makeDirs(StoragePaths.getDownloadPath()
                    + File.separator);

            defaultDir = StoragePaths.getDownloadPath();
        }
        
        return defaultDir;
    }
}
