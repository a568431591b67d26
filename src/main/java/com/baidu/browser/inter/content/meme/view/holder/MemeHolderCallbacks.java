package com.baidu.browser.inter.content.meme.view.holder;

/**
 * Combined callbacks of all meme holders.
 *
 */
public interface MemeHolderCallbacks extends HolderListener.LoadableHolderListener,
        BaseMemeHolder.ActionListener, ImageHolder.ImageHolderListener,
        VideoHolder.VideoHolderListener, TextHolder.TextHolderListener {

}
