/*
 * Drives an info feed list by requesting data from ContentInfoManager and merging the callback
 * results into the view's adapter items. refresh() anchors its request on the first normal (sort
 * 0) item, while loadMore() anchors on the last item. Both fall back to refreshInfos when there is
 * nothing to anchor on. The refreshing and loadingMore flags drop repeated calls while a request
 * is pending and are reset only in the callbacks. detach() drops the manager and view references.
 */
package com.baidu.browser.inter.content.infos.loader;

import com.baidu.browser.domain.content.info.ContentInfoManager;
import com.baidu.browser.domain.content.info.InfoCallback;
import com.baidu.browser.domain.content.info.InfoListHelper;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.content.infos.view.fragment.InfoListView;
import com.baidu.browser.repository.content.infos.Info;

import java.util.ArrayList;
import java.util.List;

public final class InfoListPresenter implements InfoCallback {
    private ContentInfoManager infoDataSource = ContentInfoManager.getInstance();
    private InfoListView fragment;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * Category sent with every manager request; the value -2 also decides whether the anchor sent
     * is an item's weight or its seq.
     */
    private int category = -2;

    public InfoListPresenter(final InfoListView view) {
        fragment = view;
    }

    public final void loadMore() {
        if (loadingMore) {
            return;
        }
        // Set before the request and reset only in a callback, so loadMore stays blocked until a
        // result or a null result arrives.
        loadingMore = true;
        List<InfoVO> items = fragment.getAdapter().items;
        // An empty list falls back to refreshInfos with false, the same call that refresh() makes
        // with true.
        if (items == null || items.isEmpty()) {
            infoDataSource.refreshInfos(false, category, this);
            return;
        }

        // The anchor is the last adapter item; with 20 items this is index 19, and its id and
        // weight or seq are sent.
        Info lastVisibleInfo = items.get(items.size() - 1);
        // With category -2 the last item's weight is sent as seq. Otherwise its real seq is sent.
        long seq = category == -2 ? lastVisibleInfo.getWeight() : lastVisibleInfo.getSeq();
        infoDataSource.queryInfos(lastVisibleInfo.getId(), seq, category, this);
    }

    public final void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        List<InfoVO> items = fragment.getAdapter().items;
        if (items == null || items.isEmpty()) {
            infoDataSource.refreshInfos(true, category, this);
            return;
        }
        // Despite the name, the loop stops at the first item with sort 0, skipping any top items
        // (sort > 0) placed ahead of it.
        Info lastNormalInfo = null;
        for (InfoVO info : items) {
            if (info.getSort() == 0) {
                lastNormalInfo = info;
                break;
            }
        }
        // Every item is a top item, so there is no anchor and a full refresh is requested.
        if (lastNormalInfo == null) {
            infoDataSource.refreshInfos(true, category, this);
            return;
        }

        long seq =
                category == -2 ? lastNormalInfo.getWeight() : lastNormalInfo.getSeq();
        infoDataSource.fetchInfos(lastNormalInfo.getId(), seq, category, this);
    }

    public final void markRead(final InfoVO info) {
        // Reports the stored count plus one; the readCount held on info is not changed here.
        infoDataSource.reportClick(info.getId(), info.getReadCount() + 1);
    }

    public final void detach() {
        // Breaks the references to the view and the manager so that neither is kept alive through
        // this presenter.
        infoDataSource = null;
        fragment = null;
    }

    @Override
    public final void onInfosLoaded(final List<Info> result) {
        // Stays 0 for an empty result, so showRefreshMessage receives 0; a null result is reported
        // as -1 instead.
        int totalCount = 0;
        if (result == null) {
            fragment.showRefreshMessage(-1);
        } else {
            totalCount = result.size();
            if (totalCount > 0) {
                List<InfoVO> infos = fragment.getAdapter().items;
                if (!infos.isEmpty()) {
                    // Marks the current first item as the last-seen point before new items are
                    // inserted above it, then clears the previous marker, searching only positions
                    // 1 to 99; with 250 items, size is 100 and i runs from 1 to 99.
                    InfoVO first = infos.get(0);
                    if (first != null) {
                        first.setLastSee(true);
                        int size = 100 > infos.size() ? infos.size() : 100;
                        for (int i = 1; i < size; i++) {
                            if (infos.get(i).isLastSee()) {
                                infos.get(i).setLastSee(false);
                                break;
                            }
                        }
                    }
                }
                // Splits the results into top items (sort > 0) and normal items, wrapping each one
                // in an InfoVO.
                List<InfoVO> topInfos = new ArrayList<>(result.size());
                List<InfoVO> normalInfos = new ArrayList<>(result.size());
                for (int i = 0; i < result.size(); i++) {
                    Info info = result.get(i);
                    if (info.getSort() > 0) {
                        topInfos.add(new InfoVO(info));
                    } else {
                        normalInfos.add(new InfoVO(info));
                    }
                }

                // Computed before any insertion; it is 0 when the list starts with a normal item
                // or has none.
                int firstNormalIndex = indexOfFirstNormal(fragment.getAdapter().items);
                if (topInfos.size() != 0 && firstNormalIndex > 0) {
                    // Drops new top items already present in the existing top block, using InfoVO
                    // equality through removeAll.
                    topInfos.removeAll(fragment.getAdapter().items.subList(0, firstNormalIndex));
                }
                // Normal items are inserted at the old first-normal index before the top items go
                // in at 0, so that index is still valid. Example: 2 existing tops, 1 new top and 3
                // new normals place the normals at 2..4, then the top at 0 moves them to 3..5, and
                // totalCount becomes 4.
                if (topInfos.size() != 0 && normalInfos.size() > 0) {
                    totalCount = topInfos.size() + normalInfos.size();
                    fragment.getAdapter().items.addAll(firstNormalIndex, normalInfos);
                    fragment.getAdapter().items.addAll(0, topInfos);
                } else if (topInfos.size() != 0) {
                    totalCount = topInfos.size();
                    fragment.getAdapter().items.addAll(0, topInfos);
                } else {
                    // Also reached when every new top item was removed as a duplicate; the normal
                    // items then go in front of the first existing normal item.
                    fragment.getAdapter().items.addAll(firstNormalIndex, normalInfos);
                }

                fragment.getAdapter().notifyDataSetChanged();
            }
            InfoListHelper.countWrites(totalCount);
            fragment.showRefreshMessage(totalCount);
        }
        refreshing = false;
    }

    private static int indexOfFirstNormal(final List<InfoVO> items) {
        for (int i = 0; i < items.size(); i++) {
            InfoVO info = items.get(i);
            if (info.getSort() == 0) {
                return i;
            }
        }
        // Returns 0 when no item is normal, so new normal items go to the front.
        return 0;
    }

    @Override
    public final void onInfosQueried(final List<Info> result) {
        int loadedCount = 0;
        if (result == null) {
            fragment.onRefreshStateChanged(-1);
        } else {
            loadedCount = result.size();
            if (loadedCount > 0) {
                List<InfoVO> voList = new ArrayList<>(result.size());
                for (Info info : result) {
                    voList.add(new InfoVO(info));
                }
                fragment.getAdapter().items.addAll(voList);
                // Example: 20 items followed by 10 loaded gives itemCount 30, so the inserted
                // range starts at 20 with a count of 10.
                int itemCount = fragment.getAdapter().items.size();
                // loadedCount holds the number of items added.
                fragment.getAdapter().notifyDataRangeInserted(itemCount - loadedCount, loadedCount);
            }
            InfoListHelper.countWrites(loadedCount);
            fragment.onRefreshStateChanged(loadedCount);
        }
        loadingMore = false;
    }

    @Override
    public final void onInfosRefreshed(final List<Info> result) {
        int loadedCount = 0;
        if (result == null) {
            fragment.onRefreshStateChanged(-1);
        } else {
            List<InfoVO> voList = new ArrayList<>(result.size());
            for (Info info : result) {
                voList.add(new InfoVO(info));
            }

            // Replaces the adapter's list with a new one instead of merging, so all earlier items
            // and last-seen markers are dropped.
            fragment.getAdapter().items = voList;
            fragment.getAdapter().notifyDataSetChanged();
            loadedCount = result.size();
            InfoListHelper.countWrites(loadedCount);
            fragment.onRefreshStateChanged(loadedCount);
        }
        loadingMore = false;
    }
}
