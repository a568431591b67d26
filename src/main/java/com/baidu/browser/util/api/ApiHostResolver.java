/*
 * Maps the API environment number from AppSettings to a base host URL ending in /mbrowser. The
 * host is recomputed and overwritten on each resolve call. ApiUrls calls resolve only when it has
 * no host yet.
 */
package com.baidu.browser.util.api;

import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.settings.AppSettings;

/**
 * ApiHost 解析器
 * 解析 ApiHost 域名设置
 */
class ApiHostResolver {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private volatile static ApiHostResolver instance;
    private String host = null;

    public static ApiHostResolver getInstance() {
        if (instance == null) {
            synchronized (ApiHostResolver.class) {
                if (instance == null) {
                    instance = new ApiHostResolver();
                }
            }
        }
        return instance;
    }

    private ApiHostResolver() {
    }

    // 解析出 host
    final String resolve() {
        int apiHost = AppSettings.getInstance().getApiUrlPrefixEnv();
        Logger.debug("apiurls", "apiHost：" + apiHost);
        switch (apiHost) {
            case 0:// 线上
                host = "http://api-prod.example/mbrowser";
                break;
            case 1:// 测试
                host = "http://10.252.24.54:8100/mbrowser";

                break;
            case 2:// 预发布
                host = "http://staging-api.example:8090/mbrowser";
                break;
            case 3:// 自己配置的 url
                // Custom setting: whatever host is stored in AppSettings is used with /mbrowser
                // appended.
                host = AppSettings.getInstance().getCustomApiHost() + "/mbrowser";
                break;
            default:// 所有没有配置的
                // debug 与 release 使用不同的服务器
                if (AppContextHolder.isDebugMode()) {
                    host = "http://10.252.24.54:8100/mbrowser";
                } else {
                    host= "http://api-prod.example/mbrowser";
                }
                Logger.debug("apiurls", "not settting , init apiHost:" + apiHost);
                break;
        }
        return host;
    }

}
