/*
 * Base for info row holders: each one registers itself as its row's click listener and forwards
 * taps to its listener, while subclasses supply bind and recycle. It also holds the read and
 * unread title colors that the subclasses' bind methods use.
 */
package com.baidu.browser.inter.content.infos.view.holder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadableViewHolder;
import com.baidu.browser.util.app.AppContextHolder;

public abstract class InfoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ItemListener listener;

    /**
     * Resolved once at class load from the application context: readColor is for items whose
     * unread flag is false, and titleColor is for the rest.
     */
    public static final int readColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.info_list_read_color);
    public static final int titleColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.info_list_title_color);

    public InfoItemHolder(View view, ItemListener listener) {
        super(view);
        view.setOnClickListener(this);
        this.listener = listener;
    }

    public abstract void recycle();

    public abstract void bind(InfoVO vo);

    @Override
    public void onClick(View v) {
        // A listener that is only an ItemListener gets no tap callback; a null listener is
        // ignored.
        if (listener != null) {
            if (listener instanceof ItemClickListener) {
                ((ItemClickListener) listener).onItemClick(this);
            }
        }
    }

    public interface ItemClickListener extends ItemListener{
        void onItemClick(InfoItemHolder holder);
    }

    public interface ItemListener extends LoadableViewHolder.LoadListener {

    }
}
