/*
 * Abstract WebView base that, when built from an Activity, applies fixed view flags and
 * WebSettings and sends every WebView callback to one WebViewPresenter. Construction runs init,
 * which stores the Activity, installs a no-op presenter and builds the gesture detector, then
 * calls setupWebView, configureSettings and updatePrefSettings in that order. The chrome client,
 * web view client and download listener each capture the presenter when they are built, so
 * replacing the presenter re-runs setupWebView to rebuild them. Three storage directories are
 * resolved on a background thread and written into the settings on the UI thread. Touch events go
 * to a listener that takes focus and feeds the gesture detector without consuming the event.
 */
package com.baidu.browser.inter.widget.webview.base;

import bolts.Continuation;
import bolts.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.browser.inter.widget.webview.client.NoOpWebViewClient;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Declared abstract, so only subclasses are instantiated; every constructor runs init after the
 * WebView superclass constructor.
 */
public abstract class BrowserBaseWebView extends WebView {
    
    /**
     * Each constructor needs an Activity as its Context, because init rejects any other Context
     * type.
     */
    @SuppressWarnings("deprecation")
    public BrowserBaseWebView(Context context) {
        super(context);
        init(context);
    }
    
    public BrowserBaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }
    
    public BrowserBaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }
    
    /**
     * 10 dp converted to pixels, computed once when the class loads, so AppContextHolder must
     * already be able to supply a context by then; the touch listener uses it as the minimum
     * vertical travel of a drag.
     */
    private static final int flingThresholdPx = DisplayUtils.dpToPx(AppContextHolder.getAppContext(), 10.0F);
    
    /**
     * The platform's maximum fling velocity in pixels per second, used as the 100 percent
     * reference when GestureListener scales fling speed.
     */
    private static final float maxFlingVelocity =
            ViewConfiguration.get(AppContextHolder.getAppContext()).getScaledMaximumFlingVelocity();
    
    /**
     * SDK level read once and compared against version codes by the settings methods and
     * subclasses.
     */
    protected static final int sdkVersion = Build.VERSION.SDK_INT;
    
    /**
     * Set by setBrowserView and handed to the presenter through bindView; null before that call
     * and after destroy.
     */
    protected BrowserView view;
    
    /**
     * The construction Context, cast once init has checked that it is an Activity; also passed to
     * DownloadDelegate and cleared in destroy.
     */
    protected Activity activity;
    
    /**
     * Receives the callbacks of the three objects built in setupWebView; starts as
     * NoOpWebViewClient and is replaced through setWebViewPresenter.
     */
    protected WebViewPresenter presenter;
    
    private GestureDetector gestureDetector;
    
    /**
     * Order matters: the presenter must exist before setupWebView, because the clients are built
     * around it, and the gesture detector must exist before the touch listener gets events.
     */
    private void init(Context context) {
        // An application or service Context is rejected with IllegalArgumentException before any
        // field is set.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("WebView must be built in context of  Activity/Fragment");
        }
        
        activity = (Activity) context;
        
        // default presenter
        presenter = new NoOpWebViewClient();
        gestureDetector = new GestureDetector(activity, new GestureListener());
        
        setupWebView();
        configureSettings();
        updatePrefSettings();
    }
    
    /**
     * Applies fixed view flags and creates fresh callback objects around the current presenter; it
     * runs from init and again each time the presenter is replaced.
     */
    private void setupWebView() {
        setDrawingCacheBackgroundColor(Color.WHITE);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(true);
        // Animation caching and always-drawn caching are switched off only on API 22 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAnimationCacheEnabled(false);
            setAlwaysDrawnWithCacheEnabled(false);
        }
        setBackgroundColor(Color.WHITE);
        setScrollbarFadingEnabled(true);
        setSaveEnabled(true);
        setNetworkAvailable(true);
        // New client objects are built on every call, which is how a new presenter starts
        // receiving callbacks.
        setWebChromeClient(new BrowserChromeClient(presenter));
        setWebViewClient(new BrowserWebViewClient(presenter));
        setDownloadListener(new DownloadDelegate(activity, presenter));
        setOnTouchListener(new TouchListener());
    }
    
    /**
     * Applies the settings that depend only on API level and is protected so that subclasses can
     * override it; the settings local is captured by the continuations below, which run later.
     */
    @SuppressLint("NewApi")
    protected void configureSettings() {
        WebSettings settings = getSettings();
        // Use a large default cache size
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);
        }
        
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            // HTML5 API flags
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        
        // From API 21 on, mixed content uses compatibility mode.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // always not allow mixed content
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        
        // always enable zooms
        settings.setSupportZoom(true);  // determines whether the webview supports setting zoom extent
        settings.setBuiltInZoomControls(true);  // determines whether the support zoom-in/out function controller
        
        settings.setDisplayZoomControls(false);  // determines whether option display zoom-in/out icon controller
        
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        
        // On API 16 and above, pages loaded from file URLs may not read other file URLs or any
        // other origin, while plain file and content access stay on.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        
        // Each directory is looked up on a background thread through getCacheDirTask and its path
        // is applied on the UI thread, so these three paths are set after configureSettings has
        // returned, in no fixed order among themselves.
        getCacheDirTask("appcache").continueWith(new Continuation<File, Object>() {
            @Override
            public Object then(Task<File> task) {
                settings.setAppCachePath(task.getResult().getPath());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        getCacheDirTask("geolocation").continueWith(new Continuation<File, Object>() {
            @Override
            public Object then(Task<File> task) {
                settings.setGeolocationDatabasePath(task.getResult().getPath());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        getCacheDirTask("databases").continueWith(new Continuation<File, Object>() {
            @Override
            public Object then(Task<File> task) {
                // The database path is applied only below API 19, though the directory is looked
                // up on every version.
                if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                    settings.setDatabasePath(task.getResult().getPath());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        
    }
    
    /**
     * Reapplies the preference-level settings; synchronized so that two calls on the same view
     * don't interleave, and public so callers can reapply them after construction. Each call
     * resets the layer type to none and overwrites the user agent.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void updatePrefSettings() {
        WebSettings settings = getSettings();
        
        setLayerType(View.LAYER_TYPE_NONE, null);
        
        settings.setGeolocationEnabled(true);
        
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            settings.setPluginState(WebSettings.PluginState.OFF);
        }
        
        // This fixed user-agent string replaces the WebView default on every call.
        String ua =
                "Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        settings.setUserAgentString(ua);
        
        // Password saving is requested only below API 18.
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setSavePassword(true);
        }
        
        settings.setSaveFormData(true);
        
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        
        settings.setSupportMultipleWindows(false);
        // Wide viewport together with overview mode lays a page out at its declared viewport width
        // and opens it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);  // determines the zooms the webview page
        
        // allow third party cookies on Android 5.0 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }
    
    /**
     * Returns a task that resolves, on the background executor, to the private app directory named
     * dirName, which Context.getDir creates if it is absent; callers continue on the UI thread.
     */
    private Task<File> getCacheDirTask(final String dirName) {
        return Task.call(new Callable<File>() {
            @Override
            public File call() {
                return AppContextHolder.getAppContext().getDir(dirName, Context.MODE_PRIVATE);
            }
        }, Task.BACKGROUND_EXECUTOR);
    }
    
    /**
     * Swaps the presenter, binds it to the current view field and rebuilds the clients so
     * callbacks reach the new presenter; bindView receives null here unless setBrowserView has
     * already run.
     */
    public void setWebViewPresenter(@NonNull WebViewPresenter newPresenter) {
        presenter = newPresenter;
        presenter.bindView(view);
        setupWebView();
    }
    
    /**
     * Binds the view to whichever presenter is current; a later setWebViewPresenter binds it again
     * to the new presenter.
     */
    public void setBrowserView(@NonNull BrowserView browserView) {
        view = browserView;
        presenter.bindView(view);
    }
    
    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, not only this one,
     * and onPause then pauses this view; activate undoes both steps in the same order.
     */
    public void deactivate() {
        pauseTimers();
        onPause();
    }
    
    public void activate() {
        resumeTimers();
        onResume();
    }
    
    /**
     * Drops the activity, presenter and view references before the WebView tears down; the
     * instance must not be reused afterward, since presenter is null.
     */
    @Override
    public void destroy() {
        activity = null;
        presenter = null;
        view = null;
        super.destroy();
    }
    
    /**
     * Measures the vertical travel between ACTION_DOWN and ACTION_UP and passes every event to the
     * gesture detector; it always returns false, so the WebView still handles each touch itself.
     */
    private final class TouchListener implements OnTouchListener {
        float startY;
        float currentY;
        int action;
        
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(@Nullable View v,
                @NonNull MotionEvent event) {
            // A null view skips everything, including the gesture detector.
            if (null != v) {
                // Takes focus on touch, which the focusable-in-touch-mode flag set in setupWebView
                // allows.
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                
                action = event.getAction();
                currentY = event.getY();
                if (action == MotionEvent.ACTION_DOWN) {
                    startY = currentY;
                } else if (action == MotionEvent.ACTION_UP) {
                    // A positive motion is a downward drag: with a 30 px threshold, moving from y
                    // 100 to 150 gives 50 and counts as a pull only while scrollY is under 30, and
                    // moving from 100 to 60 gives -40, an upward push.
                    float motion = currentY - startY;
                    if (motion > flingThresholdPx
                            && (v.getScrollY() < flingThresholdPx)) {
                        // pulled down at the top: no action
                    } else if (motion < -flingThresholdPx) {
                        // pushed up: no action
                    }
                    startY = 0;
                }
                gestureDetector.onTouchEvent(event);
            }
            
            return false;
        }
    }
    
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        
        private boolean showPressed = true;
        
        @Override
        public final boolean onFling(MotionEvent e1,
                MotionEvent e2, float velocityX,
                float velocityY) {
            // Scales vertical velocity to a percentage of the platform maximum, truncated toward
            // zero: with a maximum of 8000 px/s, a velocityY of -1200 gives -15, an upward fling,
            // and 1600 gives 20, a downward one.
            int percent = (int) (velocityY * 100 / maxFlingVelocity);
            if (percent < -10) {
                // fling up: no action
            } else if (percent > 15) {
                // fling down: no action
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        
        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            showPressed = false;
            return false;
        }
        
        @Override
        public final void onLongPress(MotionEvent e) {
            // do nothing
        }
        
        @Override
        public final void onShowPress(MotionEvent e) {
            showPressed = true;
        }
    }
}
