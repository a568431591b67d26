/*
 * Callbacks a host implements to react to the ways the home screen is invoked or asked to open a
 * URL.
 */
package com.baidu.browser.inter.launcher.home.view;

/**
 * 控制Home显示的窗口.
 */
public interface HomeActionListener {

    void onNormalInvoke();

    /**
     * open url.
     */
    void onOpenUrl(String url);

    void onLauncherInvoke();

    void onInternalInvoke(String action);

    void onExternalInvoke();

    void onContentPageInvoke(String url);
}
