/*
 * Picks the search engine used to build search URLs, and turns an engine's result URL back into
 * the typed query. The chosen engine lives in static fields. A static block seeds it from a debug
 * check, and the singleton's constructor starts syncEngine, which loads the stored choice in the
 * background and applies it on the UI thread. setEngine changes it at once and saves it in the
 * background. buildSearchUrl reads the current engine, while extractQuery ignores it and picks a
 * pattern from the URL's host.
 */
package com.baidu.browser.inter.searchbar.engine;

import bolts.Continuation;
import bolts.Task;

import android.support.annotation.NonNull;

import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.UrlUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.settings.AppSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchEngineManager {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so a thread that sees it
     * non-null also sees it fully constructed.
     */
    private static volatile SearchEngineManager instance;

    private static final int GOOGLE = 0;

    private static final int YAHOO = 1;

    private static final int BING = 2;

    private static final int BAIDU = 3;

    /**
     * Engine used when the stored choice cannot be read; fixed once by the static block.
     */
    private static int defaultEngine;

    /**
     * Engine in use, read by buildSearchUrl and getEngine; it holds defaultEngine until
     * syncEngine's continuation or setEngine replaces it.
     */
    private static int currentEngine;

    private SearchEngineManager() {
        syncEngine();
    }

    public static SearchEngineManager getInstance() {
        if (instance == null) {
            synchronized (SearchEngineManager.class) {
                if (instance == null) {
                    instance = new SearchEngineManager();
                }
            }
        }
        return instance;
    }

    public final void syncEngine() {
        // The settings read runs off the UI thread, passing defaultEngine; the continuation then
        // writes currentEngine on the UI thread, falling back to defaultEngine if the read faulted
        // or was cancelled.
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() {
                return AppSettings.getInstance().getSearchType(defaultEngine);
            }
        }).continueWith(new Continuation() {
            @Override
            public Object then(Task task) {
                if (task.isCancelled() || task.isFaulted()) {
                    currentEngine = defaultEngine;
                } else {
                    currentEngine = (Integer) task.getResult();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public static int getEngine() {
        return currentEngine;
    }

    public final void setEngine(int engine) {
        // Assigned first so buildSearchUrl uses the new engine at once, before it is saved.
        currentEngine = engine;
        // The saved value is whatever currentEngine holds when this background call runs, not
        // necessarily the argument of this call.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() {
                AppSettings.getInstance().setSearchType(currentEngine);
                return null;
            }
        });
    }

    static {
        // Debug builds default to BAIDU (3), others to GOOGLE (0).
        defaultEngine = AppContextHolder.isDebugMode() ? BAIDU : GOOGLE;
        currentEngine = defaultEngine;
    }

    public static String buildSearchUrl(@NonNull String query) {
        String format = "http://www.google.com/m/search?q=%s";
        // An engine value outside 0 to 3 keeps the Google format; for example, currentEngine 2
        // selects the Bing pattern, with the query going where %s stands.
        switch (currentEngine) {
            case GOOGLE:
                format = "http://www.google.com/m/search?q=%s";
                break;
            case YAHOO:
                format = "https://search.yahoo.com/search?p=%s";
                break;
            case BAIDU:
                format = "https://www.baidu.com/s?word=%s";
                break;
            case BING:
                format = "https://www.bing.com/search?q=%s";
                break;
            default:
                break;
        }
        String searchUrl = UrlUtils.formatSearchUrl(query, true, format);
        Logger.info("search_type", "searchUrl:" + searchUrl);
        return searchUrl;
    }

    public static String extractQuery(@NonNull String keyword) {
        // Empty input, or text that UrlUtils does not judge a search URL, comes back as is.
        if (StringUtils.isEmpty(keyword) || !UrlUtils.isSearchUrl(keyword)) {
            return keyword;
        }
        String host = UrlUtils.getHost(keyword);
        if (StringUtils.isEmpty(host)) {
            return keyword;
        }
        // A host matching none of the four engines leaves regex empty, so the keyword is returned
        // unchanged.
        String regex = "";
        if (host.contains("google.")) {
            regex = "q=(.*?)(?:&|$)";
        } else if (host.contains("yahoo.")) {
            regex = "p=(.*?)(?:&|$)";
        } else if (host.contains("bing.")) {
            regex = "q=(.*?)(?:&|$)";
        } else if (host.contains("baidu.")) {
            regex = "word=(.*?)(?:&|$)";
        }

        if (!StringUtils.isEmpty(regex)) {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(keyword);
            try {
                if (matcher.find()) {
                    String group = matcher.group(1);
                    // A malformed percent escape makes decode throw IllegalArgumentException; the
                    // input is then returned unchanged.
                    keyword = URLDecoder.decode(group, "UTF-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException ignore) { }
        }
        return keyword;
    }
}
