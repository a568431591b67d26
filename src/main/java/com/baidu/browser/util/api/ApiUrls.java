/*
 * Builds endpoint URLs by appending fixed paths to one API host. The host is resolved through
 * ApiHostResolver the first time any URL is built, or by an explicit initApiHost call. It is then
 * kept by the singleton, so later environment changes in settings do not change the URLs.
 */
package com.baidu.browser.util.api;

import android.text.TextUtils;

import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.logging.Logger;

/**
 * Url
 */
public class ApiUrls {
    private volatile static ApiUrls instance;
    /**
     * Stays null until first resolved, and is never reset by this class afterwards.
     */
    private String apiHost = null;

    public static ApiUrls getInstance() {
        if (instance == null) {
            synchronized (ApiUrls.class) {
                if (instance == null) {
                    instance = new ApiUrls();
                }
            }
        }
        return instance;
    }

    private ApiUrls() {
    }

    // 获取站点信息
    public final String getSitesUrl() {
        return buildUrl("/sudoku/getSites");
    }

    // 刷新信息
    public final String getRefreshInfoUrl() {
        return buildUrl("/info/refreshInfoList");
    }

    // 获取信息列表接口
    public final String getInfoListUrl() {
        return buildUrl("/info/loadInfoList");
    }

    // 获取热搜词
    public final String getHotWordUrl() {
        return buildUrl("/search/hotword");
    }

    // 获取gag列表
    public final String getHotGagListUrl() {
        return buildUrl("/gag/getHotGagList");
    }

    // 喜欢
    public final String getLikeUrl() {
        return buildUrl("/gag/like");
    }

    // 不喜欢
    public final String getUnlikeUrl() {
        return buildUrl("/gag/unlike");
    }

    // 上报点击 info
    public final String getReportClickedInfoUrl() {
        return buildUrl("/recommend/info/reportClickedInfo");
    }

    // 获取用户信息
    public final String getUserUrl() {
        return buildUrl("/user/getUsers");
    }

    // 初始化Url,并设置域名
    public final void initApiHost() {
        // 设置域名
        if (!TextUtils.isEmpty(apiHost)) {
            // A second initialization keeps the existing host and only logs it.
            Logger.error("apiurls", "apiHost is init：" + apiHost);
        } else {
            apiHost = ApiHostResolver.getInstance().resolve();
        }
    }

    // 构建Url
    private String buildUrl(String path) {
        // Resolves the host on first use. For example, getUserUrl returns the resolved host
        // followed by /user/getUsers.
        if (StringUtils.isEmpty(apiHost)) {
            initApiHost();
        }
        return apiHost + path;
    }
}
