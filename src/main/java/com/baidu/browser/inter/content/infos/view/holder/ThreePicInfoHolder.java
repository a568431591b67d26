/*
 * Binds one info item as a row with three equally sized pictures plus title, read count, source
 * and hot icon. The picture size is computed once at class load and applied to all three images in
 * the constructor. bind loads pic1, pic2 and pic3 into them in order, and recycle cancels and
 * clears each one.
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

public final class ThreePicInfoHolder extends InfoItemHolder {
    public BdImageView imageOne;
    public BdImageView imageTwo;
    public BdImageView imageThree;
    public TextView title;
    public TextView readCount;
    public TextView source;
    public ImageView hotIcon;

    /**
     * Width is a third of the screen width left after both side margins and two inter-picture
     * gaps; height is width divided by 1.4, truncated.
     */
    public static final int imageWidth;
    public static final int imageHeight;

    static {
        Context context = AppContextHolder.getAppContext();
        Resources res = context.getResources();
        // Example: a 720 px screen, 24 px margins and 8 px gaps give (720 - 48 - 16) / 3 = 656 / 3
        // = 218 after integer division, and height (int) (218 / 1.4f) = 155.
        imageWidth = (DisplayUtils.getScreenWidth(context) - res.getDimensionPixelOffset(R.dimen.info_list_item_left_margin) * 2
                - res.getDimensionPixelOffset(R.dimen.info_list_multi_item_pic_interval) * 2) / 3;
        imageHeight = (int) (imageWidth/1.4f);
    }

    public ThreePicInfoHolder(View view, ItemListener listener) {
        super(view, listener);
        imageOne = (BdImageView) view.findViewById(R.id.image_one);
        imageTwo = (BdImageView) view.findViewById(R.id.image_two);
        imageThree = (BdImageView) view.findViewById(R.id.image_three);
        title = (TextView) view.findViewById(R.id.info_title);
        readCount = (TextView) view.findViewById(R.id.info_readcount);
        source = (TextView) view.findViewById(R.id.info_source);
        hotIcon = (ImageView) view.findViewById(R.id.info_hotpoint);
        // Each image has its own layout params object, so params is re-read for every image rather
        // than reused.
        ViewGroup.LayoutParams params = imageOne.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        imageOne.setLayoutParams(params);
        params = imageTwo.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        imageTwo.setLayoutParams(params);
        params = imageThree.getLayoutParams();
        params.height = imageHeight;
        params.width = imageWidth;
        imageThree.setLayoutParams(params);
    }

    @Override
    public final void recycle() {
        // All three loads are cancelled before the drawables are cleared, so a reused row cannot
        // show a late image from its previous item.
        Glide.clear(imageOne);
        imageOne.setImageDrawable(null);
        Glide.clear(imageTwo);
        imageTwo.setImageDrawable(null);
        Glide.clear(imageThree);
        imageThree.setImageDrawable(null);
    }

    @Override
    public final void bind(InfoVO vo) {
        imageOne.setAsyncImageUrl(vo.getPic1());
        imageTwo.setAsyncImageUrl(vo.getPic2());
        imageThree.setAsyncImageUrl(vo.getPic3());
        readCount.setText(String.valueOf(vo.getReadCount()));
        title.setText(vo.getTitle());
        source.setText(vo.getOrigin());
        if (!vo.getUnread()) {
            title.setTextColor(readColor);
        } else {
            title.setTextColor(titleColor);
        }
        if (vo.isOperationInfo()) {
            hotIcon.setVisibility(View.VISIBLE);
        } else {
            hotIcon.setVisibility(View.INVISIBLE);
        }
    }
}
