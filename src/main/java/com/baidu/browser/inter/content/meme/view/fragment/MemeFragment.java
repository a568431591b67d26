/*
 * Shows meme feed items in a pull-to-refresh list and forwards user actions on those items.
 * onCreateView builds the views, the presenter, the adapter and the footer state, then requests
 * the first page. The presenter reports back through the MemeLoadListener methods: loadType 0 is a
 * refresh, whose items are prepended under a status text, and loadType 1 is a load-more, whose
 * items are appended and whose result code sets the footer state. The holder callbacks look up the
 * tapped row's feed item and open a photo viewer, play or stop a GIF, share, like or dislike the
 * item, or post its page url.
 */
package com.baidu.browser.inter.content.meme.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.activity.PhotoViewActivity;
import com.baidu.browser.inter.content.common.view.fragment.ContentBrowseFragment;
import com.baidu.browser.inter.content.meme.presenter.MemeFeedsPresenter;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.adapter.MemeFeedsAdapter;
import com.baidu.browser.inter.content.meme.view.holder.BaseMemeHolder;
import com.baidu.browser.inter.content.meme.view.holder.ImageHolder;
import com.baidu.browser.inter.content.meme.view.holder.MemeHolderCallbacks;
import com.baidu.browser.inter.content.meme.view.holder.TextHolder;
import com.baidu.browser.inter.content.meme.view.holder.VideoHolder;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.widget.pullrefresh.PullToRefreshContainer;
import com.baidu.browser.inter.widget.recyclerview.loadable.DividerDecoration;
import com.baidu.browser.inter.widget.recyclerview.loadable.HFRecyclerView;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadMoreCallbacks;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadMoreFooterHolder;
import com.baidu.browser.inter.widget.recyclerview.loadable.OnLoadMoreListener;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.share.ShareData;
import com.baidu.browser.util.share.ShareManager;

import java.util.ArrayList;

public class MemeFragment extends BaseFragment implements MemeHolderCallbacks,
        MemeLoadListener, PullToRefreshContainer.RefreshListener,
        LoadMoreCallbacks, OnLoadMoreListener {

    /**
     * Status texts shown by the refresh header after a refresh; noDataText also covers any result
     * code that is not 0, -1 or 1.
     */
    private static final String noDataText;
    private static final String errorText;
    private static final String okText;

    static {
        // Runs when the class is first loaded, so AppContextHolder must already hold the
        // application context by then.
        Resources resources = AppContextHolder.getAppContext().getResources();
        noDataText = resources.getString(R.string.list_refresh_no_data_text);
        errorText = resources.getString(R.string.list_refresh_error_text);
        okText = resources.getString(R.string.list_refresh_ok_text);
    }

    public static MemeFragment newInstance() {
        return new MemeFragment();
    }

    private PullToRefreshContainer refreshContainer;
    private HFRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MemeFeedsAdapter adapter;

    private MemeFeedsPresenter presenter;
    /**
     * Footer state of the load-more row, changed by onFeedsLoaded and onRetry and handed out
     * through getLoadMoreState.
     */
    private LoadMoreFooterHolder.LoadMoreState loadState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meme, container, false);
        // The presenter gets this fragment as its listener, so its results come back through
        // onFeedsLoaded, onLoadingStart and onLoadingEnd.
        presenter = new MemeFeedsPresenter(this);
        loadState = new LoadMoreFooterHolder.LoadMoreState();
        refreshContainer = (PullToRefreshContainer) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MemeFeedsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setItemViewCacheSize(3);
        recyclerView.setOnLoadMoreListener(this);
        refreshContainer.setPullToRefreshListener(this);
        // The first page is fetched with the same call that onLoadMore uses, keyed on the newly
        // created adapter's last item id.
        presenter.loadMoreFeeds(adapter.getLastItemId());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resultCode is 0 until onActivityResult stores one; RESULT_OK skips the log.
        if (Activity.RESULT_OK != resultCode) {
            Logger.debug("Meme resume...");
        }
        // Runs on every resume, while onPause calls releaseStatic, so the two calls alternate with
        // visibility.
        MemeFeedsPresenter.initStatic();
    }

    @Override
    public void onPause() {
        super.onPause();
        MemeFeedsPresenter.releaseStatic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached first, then the fragment drops its view, layout manager and
        // adapter references.
        presenter.detach();
        presenter = null;
        recyclerView = null;
        layoutManager = null;
        adapter = null;
        refreshContainer = null;
    }

    /**
     * Handles only loadType 0 and 1; any other type is ignored. Refresh results go at the top of
     * the list, and load-more results go at the bottom.
     */
    @Override
    public final void onFeedsLoaded(int loadType, int resultCode,
            @NonNull MemeFeeds result) {
        if (0 == loadType) {
            int size = result.list.size();
            // Chooses the refresh text: 0 gives noDataText, -1 gives errorText and 1 gives okText
            // formatted with the item count. For example, resultCode 1 with 4 new items formats
            // okText with 4.
            String text = noDataText;
            if (0 == resultCode) {
                text = noDataText;
            } else if (-1 == resultCode) {
                text = errorText;
            } else if (1 == resultCode) {
                text = String.format(okText, size);
            }
            refreshContainer.showCompleteText(text);
            int count = result.list.size();
            if (0 != count) {
                int dataCount = adapter.getDataCount();
                // Example: with 10 rows present and 3 new items, the 10 existing row positions are
                // reported as changed (their contents shift down) and data positions 10 to 12 as
                // inserted, giving 13 rows. The list then scrolls to the top so the new items
                // show.
                adapter.prependItems(result.list);
                adapter.notifyItemRangeChanged(adapter.toAdapterPosition(0), dataCount);
                adapter.notifyDataRangeInserted(dataCount, count);
                recyclerView.scrollToPosition(0);
            }
        } else if (1 == loadType) {
            // resultCode 0 maps to EMPTY, -1 to ERROR and any other value to LOADING. The footer
            // is redrawn only when setState reports a change.
            boolean change = false;
            if (0 == resultCode) {
                change = loadState.setState(LoadMoreFooterHolder.LoadMoreState.EMPTY);
            } else if (-1 == resultCode) {
                change = loadState.setState(LoadMoreFooterHolder.LoadMoreState.ERROR);
            } else {
                change = loadState.setState(LoadMoreFooterHolder.LoadMoreState.LOADING);
            }
            if (change) {
                adapter.refreshLoadMore();
            }
            // New items are added after the existing ones. For example, with 20 rows and 10 new
            // items, data positions 20 to 29 are inserted. The list scrolls to the top only when
            // it was empty before, which is the case for the first page.
            int size = result.list.size();
            if (0 != size) {
                int dataCount = adapter.getDataCount();
                adapter.appendItems(result.list);
                adapter.notifyDataRangeInserted(dataCount, size);
                if (0 == dataCount) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public final void onLoadingStart(int loadType) {
        // Only load-more toggles the footer row; a refresh leaves it untouched.
        if (0 == loadType) {
            // Nothing.
        } else if (1 == loadType) {
            adapter.setLoadMoreVisible(true);
        }
    }

    @Override
    public final void onLoadingEnd(int loadType) {
        if (0 == loadType) {
            // Nothing.
        } else if (1 == loadType) {
            adapter.setLoadMoreVisible(false);
        }
    }

    @Override
    public final void onLoadMore() {
        // Each load-more request asks for the page after the adapter's last item id and records an
        // analytics event.
        presenter.loadMoreFeeds(adapter.getLastItemId());
        AnalyticsManager.getInstance().trackEvent("meme_category",
                "meme_load_action");
    }

    @Override
    public final void onRefresh() {
        // A refresh is keyed on the adapter's first item id and records its own analytics event.
        presenter.refreshFeeds(adapter.getFirstItemId());
        AnalyticsManager.getInstance().trackEvent("meme_category",
                "meme_refresh_action");
    }

    @Override
    public final void onRetry() {
        // EMPTY (resultCode 0) only scrolls to the top and ERROR (resultCode -1) requests the
        // next page again. Either way the footer returns to LOADING.
        if (loadState.hasState(LoadMoreFooterHolder.LoadMoreState.EMPTY)) {
            recyclerView.scrollToPosition(0);
        } else if (loadState.hasState(LoadMoreFooterHolder.LoadMoreState.ERROR)) {
            presenter.loadMoreFeeds(adapter.getLastItemId());
        }
        if (loadState.setState(LoadMoreFooterHolder.LoadMoreState.LOADING)) {
            adapter.refreshLoadMore();
        }
    }

    @Override
    public final LoadMoreFooterHolder.LoadMoreState getLoadMoreState() {
        return loadState;
    }

    /**
     * Last result code received from an activity started for a result. It stays 0 until one
     * arrives, and onResume reads it.
     */
    private int resultCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers onActivityResult before onResume when returning, so the code is already
        // stored when onResume checks it.
        this.resultCode = resultCode;
    }

    // Maps the holder's adapter position to its feed item.
    private MemeFeeds.Item getFeedItem(BaseMemeHolder holder) {
        int position = holder.getAdapterPosition();
        position = adapter.toDataPosition(position);
        return adapter.getDataItem(position);
    }

    @Override
    public final void onPlayClick(final VideoHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        if (null == feedItem) {
            return;
        }
        // The WebP url is preferred and imgUrl is the fallback. If both are empty, nothing is
        // opened.
        String url = feedItem.imgWebPUrl;
        if (StringUtils.isEmpty(url)) {
            url = feedItem.imgUrl;
        }
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The viewer gets a single-entry "urls" list and the item's share data. Request code 1
        // routes its result back to onActivityResult.
        ArrayList<String> urls = new ArrayList<>(1);
        urls.add(url);
        ShareData shareData = holder.buildShareData(feedItem);
        Intent intent = new Intent();
        intent.setClass(getActivity(), PhotoViewActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("share_data", shareData);
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onPlayClick(ImageHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        // Image rows play the GIF in place from imgUrl instead of opening the viewer.
        if (null == feedItem || StringUtils.isEmpty(feedItem.imgUrl)) {
            return;
        }
        holder.playGif(feedItem.imgUrl);
    }

    @Override
    public final void onGifClick(ImageHolder holder) {
        holder.stopGif();
    }

    @Override
    public final void onShare(BaseMemeHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        if (null == feedItem) {
            return;
        }
        ShareData shareData = holder.buildShareData(feedItem);
        ShareManager.getInstance().share(getActivity(), shareData, -1);
    }

    @Override
    public final void onLike(BaseMemeHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        if (null == feedItem || StringUtils.isEmpty(feedItem.id)) {
            return;
        }
        // attitude 1 means liked and -1 means disliked. A request is sent only when the attitude
        // changes, so repeated taps send one request, while switching from dislike to like sends
        // likeFeed. The item is updated locally before the presenter call.
        if (1 != feedItem.attitude) {
            feedItem.attitude = 1;
            presenter.likeFeed(feedItem.id);
        }
    }

    @Override
    public final void onDislike(BaseMemeHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        if (null == feedItem || StringUtils.isEmpty(feedItem.id)) {
            return;
        }
        // Mirrors onLike for the -1 attitude: a liked item that is disliked flips to -1 and sends
        // dislikeFeed.
        if (-1 != feedItem.attitude) {
            feedItem.attitude = -1;
            presenter.dislikeFeed(feedItem.id);
        }
    }

    @Override
    public final void onContentClick(TextHolder holder) {
        MemeFeeds.Item feedItem = getFeedItem(holder);
        if (null == feedItem || StringUtils.isEmpty(feedItem.pageUrl)) {
            return;
        }
        // The page url is handed on through ContentBrowseFragment.postEvent instead of being
        // opened here; items without an id or url are skipped.
        ContentBrowseFragment.postEvent(feedItem.pageUrl);
    }

}
