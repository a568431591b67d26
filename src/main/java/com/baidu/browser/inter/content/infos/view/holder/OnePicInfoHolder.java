/*
 * Binds one info item as a row with one picture plus source, title, read count and hot icon. The
 * picture takes a third of the width left after both margins and two gaps, the same formula
 * ThreePicInfoHolder uses for each of its pictures. The constructor applies that size to the
 * image's layout params, and recycle stops the image load.
 */
package com.baidu.browser.inter.content.infos.view.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.imageview.BdImageView;
import com.bumptech.glide.Glide;

public final class OnePicInfoHolder extends InfoItemHolder {
    private BdImageView image;
    private TextView source;
    private TextView title;
    private TextView readCount;
    private ImageView hotIcon;

    private static final int imageWidth;
    private static final int imageHeight;

    static {
        Context context = AppContextHolder.getAppContext();
        Resources res = context.getResources();
        // For a 1080 px screen, 32 px margins and 12 px gaps: (1080 - 64 - 24) / 3 = 330 by
        // integer division, and height is (int) (330 / 1.4f) = 235.
        imageWidth = (DisplayUtils.getScreenWidth(context) - res.getDimensionPixelOffset(R.dimen.info_list_item_left_margin) * 2
                - res.getDimensionPixelOffset(R.dimen.info_list_multi_item_pic_interval) * 2) / 3;
        imageHeight = (int) (imageWidth/1.4f);
    }

    public OnePicInfoHolder(View view, ItemListener listener) {
        super(view, listener);
        image = (BdImageView) view.findViewById(R.id.info_pic);
        source = (TextView) view.findViewById(R.id.info_source);
        title = (TextView) view.findViewById(R.id.info_title);
        readCount = (TextView) view.findViewById(R.id.info_readcount);
        hotIcon = (ImageView) view.findViewById(R.id.info_hotpoint);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        image.setLayoutParams(params);
    }

    @Override
    public final void bind(InfoVO vo) {
        // Only the first picture URL is used.
        image.setAsyncImageUrl(vo.getPic1());
        readCount.setText(String.valueOf(vo.getReadCount()));
        source.setText(vo.getOrigin());
        title.setText(vo.getTitle());
        // A null ellipsize means an overlong title is not ended with an ellipsis.
        title.setEllipsize(null);
        if (!vo.getUnread()) {
            title.setTextColor(readColor);
        } else {
            title.setTextColor(titleColor);
        }
        if (vo.isOperationInfo()) {
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between hot and
            // ordinary items.
            hotIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void recycle() {
        Glide.clear(image);
        image.setImageDrawable(null);
    }
}
