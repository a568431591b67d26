/*
 * Entry point for sharing, kept as a singleton. init forwards to FacebookSharer.init. share
 * dispatches on shareId: -1 builds a SEND intent with text, subject and an optional image, and
 * shows ShareDialogFragment; 0 goes straight to FacebookSharer; other ids do nothing. The showing
 * flag blocks a second chooser while one is open and is cleared when it is dismissed.
 * buildShareText formats title and link through a string resource and shortens the title or drops
 * the link when the result is over 400 characters.
 */
package com.baidu.browser.util.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.baidu.browser.util.R;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

import java.util.Collections;
import java.util.List;

/**
 * 外部分享接口类，管理各分享模块实现
 */
public class ShareManager {
    private static ShareManager instance;
    /**
     * True from showing the chooser until its dismiss listener runs.
     */
    boolean showing = false;

    private ShareManager() {
    }

    /**
     * Gets the share manager.
     *
     * @return the share manager
     */
    public static ShareManager getInstance() {
        // Double-checked creation under the class lock.
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }

        return instance;
    }

    public static void init() {
        FacebookSharer.init();
    }

    /**
     * 分享接口统一方法， 实现分享
     */
    public void share(Activity activity, ShareData shareData, int shareId) {
        // Empty, so the chooser hides no package.
        List<String> filterList = Collections.emptyList();
        switch (shareId) {
            case -1:
                // Only FragmentActivity hosts are handled, because the dialog needs the support
                // FragmentManager; other activities, or a chooser already open, are ignored.
                if (!showing && activity instanceof FragmentActivity) {
                    String text = buildShareText(shareData);

                    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    if (text != null) {
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                    }
                    if (shareData.title != null) {
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.title);
                    }

                    Uri uri = shareData.getImageLocalUri();
                    if (uri != null) {
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }

                    final ShareDialogFragment dialog = ShareDialogFragment.newInstance(shareIntent, shareData, filterList);
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "showSocialChoicer");
                    showing = true;

                    // Clears the flag so the next share call can open a chooser.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showing = false;
                        }
                    });

                }
                break;

            case 0:
                FacebookSharer.getInstance().share(activity, shareData);
                break;
            default:
                break;
        }
    }

    private static String buildShareText(ShareData shareData) {
        String result;
        try {
            // Needs a non-empty title or link; otherwise the fixed home text from resources is
            // used.
            if (shareData.title != null && !shareData.title.equals("") || shareData.link != null && !shareData.link.equals("")) {
                String title = shareData.title == null ? "" : shareData.title;
                // A newline follows the title only when there is a title, so a link-only share
                // does not start with a blank line.
                if (title.length() > 0) {
                    title += '\n';
                }
                String link = shareData.link == null ? "" : shareData.link;

                String shareText = AppContextHolder.getAppContext().getString(R.string.share_content, title, link);
                int length = shareText.length();
                int maxLength = 400;
                // length becomes the overflow. Example: text of 450 characters, title 100, link
                // 40, overflow 50. Since 50 < 97, the title becomes substring(0, 46) plus "...",
                // which is 49 characters. If the overflow is at least titleLength - 3 but less
                // than the link length, the link is dropped. Otherwise the link is dropped and the
                // title is cut further.
                if (length > maxLength) {
                    length -= maxLength;
                    int titleLength = title.length();
                    int linkLength = link.length();

                    if (length < titleLength - 3) {
                        title = title.substring(0, titleLength - length - 3 - 1) + "...";
                    } else if (length < linkLength) {
                        link = "";
                    } else {
                        link = "";
                        title = title.substring(0, titleLength + linkLength - length - 3 - 1) + "...";
                    }

                    shareText = AppContextHolder.getAppContext().getString(R.string.share_content, title, link);
                }
                result = shareText;
            } else {
                result = AppContextHolder.getAppContext().getString(R.string.share_home_content);
            }
            result = result.trim();
        } catch (NullPointerException e) {
            Logger.logException(e);
            result = "";
        }

        return result;
    }

}
