/*
 * Maps a numeric download task type to the drawable used for it in download notifications. Types 1
 * to 5 each get their own icon, and every other value falls back to the default icon.
 */
package com.baidu.browser.inter.download.view;

import com.baidu.browser.inter.R;

public final class DownloadIconMapper {

    public static int getIconResId(int taskType) {
        int resId;
        switch (taskType) {
            case 1:
                resId = R.drawable.download_notification_apk_icon;
                break;
            case 3:
                resId = R.drawable.download_notification_audio_icon;
                break;
            case 4:
                resId = R.drawable.download_notification_image_icon;
                break;
            case 2:
                resId = R.drawable.download_notification_text_icon;
                break;
            case 5:
                resId = R.drawable.download_notification_video_icon;
                break;
            // Reached for any type outside 1 to 5, for example 0, 6 or a negative value.
            default:
                resId = R.drawable.download_notification_default_icon;
                break;
        }
        return resId;
    }
}
