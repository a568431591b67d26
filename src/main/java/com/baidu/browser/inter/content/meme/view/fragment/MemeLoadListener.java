/*
 * Callbacks through which a feed presenter reports load results and loading start and end.
 */
package com.baidu.browser.inter.content.meme.view.fragment;

import com.baidu.browser.inter.content.meme.model.MemeFeeds;

public interface MemeLoadListener {

    void onFeedsLoaded(int loadType, int resultCode, MemeFeeds result);

    void onLoadingStart(int loadType);

    void onLoadingEnd(int loadType);
}
