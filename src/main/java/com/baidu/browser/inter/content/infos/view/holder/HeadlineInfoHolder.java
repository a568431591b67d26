/*
 * Binds one info item as a headline row: a large image, its title and a marker for operation
 * items. The image size is fixed once at class load and applied to the image's layout params in
 * the constructor; recycle stops the image load.
 */
package com.baidu.browser.inter.content.infos.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.imageview.BdImageView;
import com.bumptech.glide.Glide;

public final class HeadlineInfoHolder extends InfoItemHolder {
    private BdImageView image;
    private TextView title;
    private View headline;

    private static final int imageWidth;
    private static final int imageHeight;

    static {
        Context context = AppContextHolder.getAppContext();
        // Screen width minus both side margins, with height half of that: for a 1080 px screen and
        // 32 px margins, width is 1016 and height 508.
        imageWidth = DisplayUtils.getScreenWidth(context) - 2 * context.getResources().getDimensionPixelOffset(R.dimen.info_list_item_left_margin);
        imageHeight = (int) (imageWidth/2.f);
    }

    public HeadlineInfoHolder(View view, ItemListener listener) {
        super(view, listener);
        image = (BdImageView) view.findViewById(R.id.info_image);
        title = (TextView) view.findViewById(R.id.info_title);
        headline = view.findViewById(R.id.info_headline);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        image.setLayoutParams(params);
    }

    @Override
    public final void bind(InfoVO vo) {
        image.setAsyncImageUrl(vo.getBigPicUrl());
        title.setText(vo.getTitle());
        if (!vo.getUnread()) {
            title.setTextColor(readColor);
        } else {
            title.setTextColor(titleColor);
        }
        if (vo.isOperationInfo()) {
            headline.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the marker's space, unlike the INVISIBLE used for the hot icon in
            // the other row types.
            headline.setVisibility(View.GONE);
        }
    }

    @Override
    public final void recycle() {
        // Cancels any pending Glide load before clearing the drawable, so a reused holder cannot
        // receive its previous item's image.
        Glide.clear(image);
        image.setImageDrawable(null);
    }
}
