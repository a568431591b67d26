/*
 * Shows a scrolling list of info items with pull-to-refresh and a load-more footer. It passes user
 * actions to an InfoListPresenter and turns its count-based callbacks into footer states and
 * refresh messages. onCreateView builds the presenter, footer state, layout manager and adapter,
 * wires the listeners, then requests the first page. onDestroy detaches the presenter and nulls
 * every field, so the other methods assume they run between those two calls. The count callbacks
 * and onRetry change the shared footer state object, and getLoadMoreState hands it out; tapping an
 * item marks it read, redraws its row and reports it to the presenter.
 */
package com.baidu.browser.inter.content.infos.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.fragment.ContentBrowseFragment;
import com.baidu.browser.inter.content.infos.loader.InfoListPresenter;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.content.infos.view.adapter.InfoAdapter;
import com.baidu.browser.inter.content.infos.view.decoration.InfoItemDecoration;
import com.baidu.browser.inter.content.infos.view.holder.InfoItemHolder;
import com.baidu.browser.inter.core.base.BaseFragment;
import com.baidu.browser.inter.widget.pullrefresh.PullToRefreshContainer;
import com.baidu.browser.inter.widget.recyclerview.loadable.HFRecyclerView;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadMoreCallbacks;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadMoreFooterHolder;
import com.baidu.browser.inter.widget.recyclerview.loadable.OnLoadMoreListener;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;

public class InfoListFragment extends BaseFragment implements InfoItemHolder.ItemClickListener, InfoListView,
        PullToRefreshContainer.RefreshListener, LoadMoreCallbacks, OnLoadMoreListener {

    private InfoAdapter adapter;
    private HFRecyclerView recyclerView;
    private PullToRefreshContainer refreshContainer;
    private LinearLayoutManager layoutManager;
    private InfoListPresenter presenter;
    /**
     * Current footer state (LOADING, EMPTY or ERROR), created in onCreateView and handed out by
     * getLoadMoreState.
     */
    private LoadMoreFooterHolder.LoadMoreState loadState;

    /**
     * Refresh messages for a zero, a negative and a positive count, in that order; okText is used
     * as a format string with the count as its argument.
     */
    private static final String noDataText;
    private static final String errorText;
    private static final String okText;

    static {
        // Resolved once, when the class loads, from the application context, so they do not depend
        // on whether any fragment is attached.
        Resources res = AppContextHolder.getAppContext().getResources();
        noDataText = res.getString(R.string.list_refresh_no_data_text);
        errorText = res.getString(R.string.list_refresh_error_text);
        okText = res.getString(R.string.list_refresh_ok_text);
    }

    public static InfoListFragment newInstance() {
        return new InfoListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_info_list, container, false);

        // The presenter is handed this fragment and must exist before the loadMore call at the end
        // of this method.
        presenter = new InfoListPresenter(this);
        loadState = new LoadMoreFooterHolder.LoadMoreState();

        refreshContainer = (PullToRefreshContainer) view.findViewById(R.id.pull_to_refresh);
        recyclerView = (HFRecyclerView) view.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new InfoAdapter(this);
        recyclerView.setAdapter(adapter);
        // Keeps up to five off-screen rows cached before they go back to the shared recycled pool.
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setOnLoadMoreListener(this);

        refreshContainer.setPullToRefreshListener(this);
        adapter.setLoadMoreVisible(true);

        // Tells RecyclerView that adapter changes do not change its own size, so item updates skip
        // a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new InfoItemDecoration(adapter));
        recyclerView.scrollToPosition(0);

        // fetch data
        presenter.loadMore();

        return view;
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is detached before its reference is dropped; the fields after it are
        // cleared so the destroyed fragment holds no views.
        presenter.detach();
        presenter = null;
        recyclerView = null;
        layoutManager = null;
        adapter = null;
        refreshContainer = null;
        loadState = null;
    }

    @Override
    public final void onRefreshStateChanged(int count) {
        boolean stateChanged;
        // The state is chosen by the sign of count. The footer is redrawn only when setState
        // reports a change, which avoids needless rebinds.
        if (count > 0) {
            stateChanged = loadState.setState(LoadMoreFooterHolder.LoadMoreState.LOADING);
        } else if (count == 0){
            stateChanged = loadState.setState(LoadMoreFooterHolder.LoadMoreState.EMPTY);
        } else {
            stateChanged = loadState.setState(LoadMoreFooterHolder.LoadMoreState.ERROR);
        }
        if (stateChanged) {
            adapter.refreshLoadMore();
        }
    }

    @Override
    public final void showRefreshMessage(final int count) {
        String text;
        if (count > 0) {
            // For a count of 12, the 12 is substituted into okText's format placeholder.
            text = String.format(okText, count);
        } else if (count == 0){
            text = noDataText;
        } else {
            text = errorText;
        }
        refreshContainer.showCompleteText(text);
    }

    @Override
    public final InfoAdapter getAdapter() {
        return adapter;
    }

    @Override
    public final void onRetry() {
        // What retry does depends on the current footer state: EMPTY scrolls back to the top, and
        // ERROR requests the next page again. Both then move to LOADING.
        if (loadState.hasState(LoadMoreFooterHolder.LoadMoreState.EMPTY)) {
            recyclerView.scrollToPosition(0);
        } else if (loadState.hasState(LoadMoreFooterHolder.LoadMoreState.ERROR)) {
            presenter.loadMore();
        }
        // setState returns whether the state changed, so if the footer was already LOADING the
        // adapter is not asked to redraw it.
        if (loadState.setState(LoadMoreFooterHolder.LoadMoreState.LOADING)) {
            adapter.refreshLoadMore();
        }
    }

    @Override
    public final void onLoadMore() {
        presenter.loadMore();
        //统计: 加载更多
        AnalyticsManager.getInstance().trackEvent("news_category", "news_load_action");
    }

    @Override
    public final void onRefresh() {
        presenter.refresh();
        //统计: 刷新
        AnalyticsManager.getInstance().trackEvent("news_category", "news_refresh_action");
    }

    @Override
    public final LoadMoreFooterHolder.LoadMoreState getLoadMoreState() {
        return loadState;
    }

    @Override
    public final void onItemClick(final InfoItemHolder holder) {
        // Converts the holder's adapter position to an index into adapter.items; the size check
        // skips taps whose index falls outside the data list.
        int pos = adapter.toDataPosition(holder.getAdapterPosition());
        if (pos < adapter.items.size()) {
            InfoVO vo = adapter.items.get(pos);
            if (vo != null && vo.getPageUrl() != null) {
                Logger.debug(vo.getPageUrl());
                ContentBrowseFragment.postEvent(vo.getPageUrl());
                // Clearing the unread flag makes the holders' bind paint the title in readColor
                // when notifyItemChanged redraws the row.
                vo.setUnread(false);
                adapter.items.get(pos).setUnread(false);
                adapter.notifyItemChanged(pos);
                presenter.markRead(vo);
            }
        }
    }
}
