/*
 * General browsing WebView that maps user preferences and an incognito mode onto WebSettings.
 * setupWebView installs an IncognitoTrackingClient presenter, records the mode and captures the
 * initial user agent string, and configureSettings applies the storage and cache choices for that
 * mode. updatePrefSettings copies UserSettings values (geolocation, plugins, user agent,
 * passwords, JavaScript, viewport, text zoom) onto the settings, and switching mode reapplies both
 * groups. loadUrl and reload set the JavaScript switch for the target URL before loading.
 */
package com.baidu.browser.inter.widget.webview.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.baidu.browser.inter.widget.webview.base.BrowserView;
import com.baidu.browser.inter.widget.webview.client.IncognitoTrackingClient;
import com.baidu.browser.util.UrlUtils;
import com.baidu.browser.util.settings.UserSettings;

/**
 * Custom WebView widget.
 */
@SuppressWarnings("unused")
public class BrowserWebView extends BrowserUnDrawWebView {

    /**
     * Used by setUserAgent as the default below API 17, where WebSettings.getDefaultUserAgent is
     * not available.
     */
    private String defaultUserAgent;

    private boolean incognito; // 是否为无痕模式
    /**
     * When false, updateJavaScriptForUrl leaves the JavaScript setting untouched on every load.
     */
    private boolean jsCheckEnabled = true; //JS检测开关 默认为开

    public BrowserWebView(final Context context) {
        super(context);
        setupWebView(false);
    }

    public BrowserWebView(final Context context, final boolean incognito) {
        super(context);
        setupWebView(incognito);
    }

    public BrowserWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupWebView(false);
    }

    public BrowserWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupWebView(false);
    }


    @Override
    public void loadUrl(String url) {
        // Must run before super.loadUrl so the JavaScript setting matches the target URL when
        // loading starts.
        updateJavaScriptForUrl(url);
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        // May be null before any page has loaded; updateJavaScriptForUrl returns early on empty
        // values.
        String url = getUrl();
        updateJavaScriptForUrl(url);
        super.reload();
    }

    @Override
    public void setBrowserView(@NonNull BrowserView view) {
        // Relies on the presenter set in setupWebView, so it must not be called after destroy has
        // cleared that field.
        this.view = view;
        presenter.bindView(this.view);
    }

    private void setupWebView(boolean incognito) {
        setWebViewPresenter(new IncognitoTrackingClient(activity, this));
        this.incognito = incognito;
        // Read before any setUserAgent call can change the string.
        defaultUserAgent = getSettings().getUserAgentString();
    }

    @Override
    @SuppressLint("NewApi")
    protected final void configureSettings() {
        super.configureSettings();
        // Applies the storage and cache settings for the mode stored in the incognito field.
        setIncognito(incognito);
    }

    @Override
    @SuppressLint({
            "NewApi", "SetJavaScriptEnabled"
    })
    public synchronized void updatePrefSettings() {
        final WebSettings settings = getSettings();

        // Mode 0 selects LAYER_TYPE_NONE, so each preference refresh clears any layer type set
        // earlier.
        setColorMode(0);

        // Incognito always disables geolocation, whatever the user setting says.
        if (!incognito) {
            settings.setGeolocationEnabled(UserSettings.getInstance().isLocationEnabled());
        } else {
            settings.setGeolocationEnabled(false);
        }

        // Plugin state is set only below KitKat, and unknown values leave it unchanged; for
        // example 1 gives ON_DEMAND.
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            final int flash = UserSettings.getInstance().getEnableFlash();
            switch (flash) {
                case 0:
                    settings.setPluginState(WebSettings.PluginState.OFF);
                    break;
                case 1:
                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;
                case 2:
                    settings.setPluginState(WebSettings.PluginState.ON);
                    break;
                default:
                    break;
            }
        }

        setUserAgent(UserSettings.getInstance().getUserAgent());

        // Form data and, below API 18, passwords are saved only when the user allows it and the
        // view is not incognito.
        if (UserSettings.getInstance().isSavePasswordsEnabled() && !incognito) {

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(true);
            }

            settings.setSaveFormData(true);
        } else {

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                settings.setSavePassword(false);
            }

            settings.setSaveFormData(false);
        }

        if (UserSettings.getInstance().isJavascriptEnabled()) {
            // Script-opened windows follow the same switch as JavaScript itself.
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            settings.setJavaScriptEnabled(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
        }

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setSupportMultipleWindows(false);

        settings.setUseWideViewPort(UserSettings.getInstance().isWideViewportEnabled());
        settings.setLoadWithOverviewMode(UserSettings.getInstance().isOverviewModeEnabled());
        setTextSizeZoom(UserSettings.getInstance().getWebviewTextSize());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are accepted on this view in both modes.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    /**
     * Normal mode enables DOM storage, app cache and databases with default caching and
     * compatibility handling of mixed content; incognito disables all three, bypasses the cache
     * with LOAD_NO_CACHE and blocks mixed content.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setIncognito(final boolean incognito) {
        WebSettings settings = getSettings();
        if (!incognito) {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } else {
            settings.setDomStorageEnabled(false);
            settings.setAppCacheEnabled(false);
            settings.setDatabaseEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
        }
    }

    /**
     * 0, 1 and 2 map to no layer, a hardware layer and a software layer; any other value changes
     * nothing.
     */
    private void setColorMode(final int mode) {
        switch (mode) {
            case 0:
                setLayerType(View.LAYER_TYPE_NONE, null);
                break;
            case 1:
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
                break;
            case 2:
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                break;
            default:
                break;
        }
    }

    /**
     * 0 restores the device default, 1 sets a desktop Linux Chrome string and 2 a mobile Android
     * one; any other value keeps the current string.
     */
    @SuppressLint("NewApi")
    private void setUserAgent(final int choice) {
        final WebSettings settings = getSettings();

        switch (choice) {
            case 0:
                // getDefaultUserAgent exists from API 17; older devices fall back to the string
                // captured in setupWebView.
                if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    settings.setUserAgentString(WebSettings.getDefaultUserAgent(activity));
                } else {
                    settings.setUserAgentString(defaultUserAgent);
                }
                break;

            case 1:
                settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 "
                        + "(KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
                break;

            case 2:
                settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 "
                        + "Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 "
                        + "Mobile Safari/534.30");
                break;

            default:
                break;
        }
    }

    /**
     * Indexes run from largest to smallest: 0 is 200%, 3 is the normal 100% and 5 is 50%;
     * out-of-range values keep the current zoom.
     */
    private void setTextSizeZoom(final int choice) {
        final WebSettings settings = getSettings();

        switch (choice) {
            case 0:
                settings.setTextZoom(200);
                break;
            case 1:
                settings.setTextZoom(150);
                break;
            case 2:
                settings.setTextZoom(125);
                break;
            case 3:
                settings.setTextZoom(100);
                break;
            case 4:
                settings.setTextZoom(75);
                break;
            case 5:
                settings.setTextZoom(50);
                break;
            default:
                break;
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void updateJavaScriptForUrl(@Nullable String url) {
        // Empty or null URLs, a disabled check or missing settings leave the current setting as it
        // is.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!jsCheckEnabled) {
            return;
        }

        if (null==getSettings()
                ) {
            return;
        }

        if (UrlUtils.isUrl(url)) {
            getSettings().setJavaScriptEnabled(UserSettings.getInstance().isJavascriptEnabled());
        }else if(url.startsWith("javascript:")){
            getSettings().setJavaScriptEnabled(true);
        }else if (url.startsWith("file://")) {
            getSettings().setJavaScriptEnabled(false);
        } else {
            getSettings().setJavaScriptEnabled(UserSettings.getInstance().isJavascriptEnabled());
        }
    }

    public boolean isIncognito() {
        return incognito;
    }

    /**
     * 切换到隐身模式
     */
    public void switchToIncognito(){
        // Does nothing when already incognito; otherwise storage settings switch first, then the
        // preferences are reapplied so geolocation and form saving follow the new mode.
        if(!incognito) {
            incognito = true;
            setIncognito(incognito);
            updatePrefSettings();
        }
    }

    /**
     * 切换到正常模式
     */
    public void switchToNormal(){
        // Mirror of switchToIncognito: it does nothing when already in normal mode.
        if(incognito){
            incognito = false;
            setIncognito(incognito);
            updatePrefSettings();
        }
    }

    /**
     * 设置JS检测开关
     */
    public void setCheckJs(boolean checkJsEnable) {
        this.jsCheckEnabled = checkJsEnable;
    }


    @Override
    public void destroy() {
        // Clears the activity, presenter and view references before the platform teardown.
        activity = null;
        presenter = null;
        view = null;
        super.destroy();
    }
}
