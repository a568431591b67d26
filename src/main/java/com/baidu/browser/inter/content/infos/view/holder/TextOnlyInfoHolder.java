/*
 * Binds one info item as a text-only row of source, title, read count and hot icon; recycle is
 * empty because there is no image load to cancel.
 */
package com.baidu.browser.inter.content.infos.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.model.InfoVO;

public final class TextOnlyInfoHolder extends InfoItemHolder {
    public TextView source;
    public TextView title;
    public TextView readCount;
    public ImageView hotIcon;

    public TextOnlyInfoHolder(View view, ItemListener listener) {
        super(view, listener);
        source = (TextView) view.findViewById(R.id.info_source);
        title = (TextView) view.findViewById(R.id.info_title);
        readCount = (TextView) view.findViewById(R.id.info_readcount);
        hotIcon = (ImageView) view.findViewById(R.id.info_hotpoint);
    }

    @Override
    public final void recycle() {
    }

    @Override
    public final void bind(InfoVO vo) {
        // String.valueOf is needed because TextView.setText(int) would treat the number as a
        // string resource id.
        readCount.setText(String.valueOf(vo.getReadCount()));
        source.setText(vo.getOrigin());
        title.setText(vo.getTitle());
        title.setEllipsize(null);
        // Items marked read in InfoListFragment.onItemClick get readColor on their next bind.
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
