/*
 * Handles the search box and its suggestion history. submitSug turns a typed query into a Sug and
 * resolves a URL, either from the search engine or from the input itself. When that URL is valid
 * it posts an EventBus event with code 2000, and on a final submit it saves the entry through
 * SugDomain. The load, clear and delete methods wrap SugDomain calls and report results to the
 * view. destroy clears the view, so results arriving later are ignored.
 */
package com.baidu.browser.inter.search.suggest;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.search.SugDomain;
import com.baidu.browser.domain.search.item.SugItem;
import com.baidu.browser.inter.core.base.CodedEvent;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.inter.search.view.SugCallback;
import com.baidu.browser.inter.searchbar.engine.SearchEngineManager;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.UrlUtils;
import com.baidu.browser.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索历史逻辑
 */
public final class SearchSugPresenter {

    /**
     * Package-private and set to null by destroy; every callback checks it.
     */
    SugCallback view;
    private SugDomain historyDataSource;

    public SearchSugPresenter (SugCallback view) {
        this.view = view;
        historyDataSource = new SugDomain();
    }

    /**
     * 处理整个Sug流程
     */
    public final void submitSug(final String query, boolean done, final Activity activity) {
        // 转换Sug
        final Sug sug = convertToSugEntity(query);
        // sug is null only for empty input; in that case nothing is posted or saved, but the
        // activity is still finished.
        if (sug != null) {
            // Sug转URL
            String url = toSugUrl(query, sug);
            // 判断是否URL，如果是发送通知
            if (UrlUtils.isUrl(url)) {
                // Sends the resolved URL with event code 2000 through the default EventBus; search
                // terms arrive here as a URL built by the search engine.
                EventBus.getDefault().post(new CodedEvent<String>(2000, url){});
            }
            //真正执行Sug提交的时候在存储
            if (done) {
                // Sug存储(处理重复)
                historyDataSource.saveSuggestion(toHistoryEntity(sug), new TaskCallback() {
                    @Override
                    public final void onSuccess(Object result) {
                        // The result is unboxed to int: a null result throws NullPointerException
                        // and a non-Integer throws ClassCastException. 0 means the insert failed,
                        // 1 a new row, 2 an updated existing row.
                        int repeatType= (int) result;
                        switch (repeatType){
                            case 0:
                                //插入失败，错误
                                onError("insert failed, sug is null");
                                break;
                            case 1:
                                //插入成功
                                if (view != null) {
                                    view.insertSug(sug);
                                }
                                break;
                            case 2:
                                //插入成功，但是执行Update（无新数据插入，有数据更新）
                                if (view != null) {
                                    view.updateSug(sug);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public final void onError(@Nullable String msg) {
                        Logger.error("sug", "insertHistorySug failed : " + msg);
                    }
                });
            }
        }
        // Runs whether or not anything was saved, and before the save callback returns; that
        // callback still updates the view unless destroy has run.
        finishActivity(activity);
    }
    /**
     * finish activity
     */
    public static void finishActivity(Activity activity) {
        // A null activity is ignored.
        if(activity != null) {
            activity.finish();
        }
    }
    /**
     * 检索输入框文本发生变化时候触发
     */
    public final void onInputChanged(String query) {
        // Empty input shows the cancel button; any text shows the go button.
        if (StringUtils.isEmpty(query)) {
            if (view != null) {
                view.showCancelButton();
            }
        } else {
            if (view != null) {
                view.showGoButton();
            }
        }
    }

    /**
     * Sug选中
     */
    public final void onSugSelected(String sugName) {
        // A null name or a destroyed view leaves the search text unchanged.
        if (sugName != null && view != null) {
            view.fillSearchText(sugName);
        }
    }

    /**
     * 加载历史数据
     */
    public final void loadHistorySugs() {
        historyDataSource.loadSuggestions(new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                // Unchecked cast; anything other than a List of SugItem fails when
                // convertToSugListEntity reads it.
                List<SugItem> data = (List<SugItem>) result;
                if (view != null) {
                    view.showSugs(convertToSugListEntity(data));
                }
            }

            @Override
            public final void onError(String msg) {
                if (view != null) {
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * History sug清除
     */
    public final void clearHistorySugs() {
        // A failure is only logged, and the view keeps its list.
        historyDataSource.clearSuggestions(new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                if (view != null) {
                    view.clearSugs();
                }
            }

            @Override
            public final void onError(@Nullable String msg) {
                Logger.error("sug", "deleteAllHistorySugs failed : " + msg);
            }
        });
    }

    /**
     * History sug删除
     */
    public final void deleteHistorySug(final int position, final Sug sug) {
        // position is passed through unchanged so the view removes that index. A null sug becomes
        // an empty SugItem.
        historyDataSource.removeSuggestion(toHistoryEntity(sug), new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                if (view != null) {
                    view.removeSug(position, sug);
                }
            }

            @Override
            public final void onError(@Nullable String msg) {
                Logger.error("sug", "deleteHistorySug failed : " + msg);
            }
        });
    }

    public final void destroy() {
        //remove view
        view = null;
        Logger.info("sug", "destroy SearchSugView...");
    }

    /**
     * sug字符串转换成Sug对象
     */
    private static Sug convertToSugEntity(String input) {
        // Example: "weather" becomes type 0 with an empty source URL, while input that isUrl
        // accepts becomes type 1 with the input as its URL. name and time are set in both cases.
        Sug sug = null;
        if (StringUtils.isEmpty(input)) {
            return null;
        } else {
            sug = new Sug();
            String url = "";
            if (UrlUtils.isUrl(input)) {
                // URL输入
                sug.type = 1;
                url = input;
            } else {
                url = "";
                // 搜索词输入
                sug.type = 0;
            }
            sug.name = input;
            sug.time = System.currentTimeMillis();
            // For search terms the stored url is never used to build the submit URL, because
            // toSugUrl asks the search engine instead.
            sug.url = UrlUtils.toUrl(url);
        }
        return sug;
    }

    /**
     * Sug转换成URL
     */
    private static String toSugUrl(String query, Sug sug) {
        String url = "";
        // Type 0 builds a search-engine URL from the raw query, type 1 reuses the normalized
        // sug.url, and any other type yields an empty string.
        switch (sug.type) {
            case 0:
                SearchEngineManager engineManager = SearchEngineManager.getInstance();
                url = engineManager.buildSearchUrl(query);
                break;
            case 1:
                url = sug.url;
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * History sug转换成数据对象
     */
    private static SugItem toHistoryEntity(Sug sug) {
        SugItem data = new SugItem();
        // A null sug gives a SugItem with default field values instead of null.
        if (sug != null) {
            data.title = sug.name;
            data.url = sug.url;
            data.type = sug.type;
            data.timestamp = sug.time;
        }
        return data;
    }

    /**
     * History sug转换成Sug对象
     */
    private static List<Sug> convertToSugListEntity(List<SugItem> historySugs) {
        // A null history element still adds an empty Sug, so list positions match the source
        // indices used by deleteHistorySug.
        List<Sug> list = new ArrayList<>(historySugs.size());
        for (int i = 0; i < historySugs.size(); i++) {
            SugItem historySug = historySugs.get(i);
            Sug sug = new Sug();
            if (historySug != null) {
                sug.name = historySug.title;
                sug.url = historySug.url;
                sug.type = historySug.type;
                sug.time = historySug.timestamp;
            }
            list.add(sug);
        }
        return list;
    }
}
