package com.baidu.browser.inter.content.meme.view.holder;

import com.baidu.browser.inter.widget.recyclerview.loadable.LoadableViewHolder;

/**
 * A group of listeners for Meme Feed ViewHolder.
 *
 */
public interface HolderListener {
    /**
     * Listener for loadable holders.
     *
     */
    interface LoadableHolderListener extends LoadableViewHolder.LoadListener {

    }
}
