package com.baidu.browser.inter.content.meme.view.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * Utility functions for Meme Feed ViewHolder.
 *
 */
public final class MemeViewUtils {

    /**
     * Shorter side of the screen.
     */
    private static int minScreenSide;

    static {
        // Computed once when the class loads. The shorter side is used so the result is the same
        // in either orientation.
        Context context = AppContextHolder.getAppContext();
        minScreenSide = Math.min(DisplayUtils.getScreenWidth(context),
                DisplayUtils.getScreenHeight(context));
    }

    /**
     * Helper method for adjusting content view height based on work's aspect ratio.
     *
     * @param view   the view whose layout param's height will be adjusted.
     * @param width  raw image width.
     * @param height raw image height.
     */
    public static void setAspectHeight(@NonNull ViewGroup view, int width, int height) {
        // The image is skipped if either dimension is 0, which avoids dividing by zero. For
        // example, with a 1080px side and 20dp = 60px at density 3, a 400x300 image gets
        // 300/400*1020 = 765px.
        if (0 != height && 0 != width) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = (int) (1.0f * height / width * (minScreenSide - DisplayUtils.dpToPx(view.getContext(), 20f)));
            view.setLayoutParams(lp);
        }
    }

    /**
     * Cleans up any trailing whitespace from contentDesc.
     *
     * @param contentDesc A CharSequence that might have trailing whitespace.
     * @return The CharSequence without trailing whitespace.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence contentDesc) {
        // Null gives "" and all-whitespace input gives an empty sequence. The result is a
        // subSequence of the input rather than a String, so styled text stays styled.
        if (contentDesc == null) {
            return "";
        }

        // Start from the last character.
        int i = contentDesc.length() - 1;
        // Loop back to the first non-whitespace character
        while (i >= 0 && Character.isWhitespace(contentDesc.charAt(i))) {
            i--;
        }

        return contentDesc.subSequence(0, i + 1);
    }
}
