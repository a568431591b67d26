/*
 * Splash screen that sends each launch intent through IntentActionHandler, which picks one of the
 * homeListener callbacks. Every callback starts a chain through showSplash or openContentPage. The
 * chain first initializes app settings, user settings, the API host and the locale on a background
 * thread. It then sleeps for whatever is left of the requested delay and finally starts
 * BrowserActivity on the UI thread and finishes this activity. launcherPresenter is created in
 * onCreate and reused by onNewIntent, so onCreate must run first.
 */
package com.baidu.browser.inter.launcher.splash.view;

import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.inter.launcher.home.presenter.IntentActionHandler;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.launcher.home.view.HomeActionListener;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.locale.LocaleManager;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.settings.AppSettings;
import com.baidu.browser.util.settings.UserSettings;

import java.util.concurrent.Callable;

/**
 * 入口欢迎页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Minimum time in milliseconds from the start of showSplash to launching BrowserActivity for
     * normal and launcher starts; time spent on initialization counts against it.
     */
    private static int splashDelay = 3000;
    /**
     * Built in onCreate; onNewIntent dereferences it without a null check.
     */
    private IntentActionHandler launcherPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //hookup presenter
        launcherPresenter = new IntentActionHandler(homeListener);
        //handle passed intent when created
        launcherPresenter.handleIntent(getIntent());

    }

    /**
     * Each intent delivered to a running instance goes through the same handler and starts its own
     * init-and-launch chain.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //should check intent when onNewIntent
        launcherPresenter.handleIntent(intent);
    }

    /**
     * IntentActionHandler内部的事件委托
     */
    private HomeActionListener homeListener = new HomeActionListener() {

        // Normal and launcher starts wait the full splashDelay; external, internal and URL starts
        // pass 0, and content pages take the openContentPage path.
        @Override
        public final void onNormalInvoke() {
            //普通页面加载
            Logger.info("splash", "normalInvoke...");
            //run splash delay
            showSplash(splashDelay, null);
        }

        @Override
        public final void onOpenUrl(String url) {
            //外部URL调起
            Logger.info("splash", "externalActionUrlInvoke , url:" + url);
            // The URL is handed on so BrowserActivity loads it, with no splash wait.
            showSplash(0, url);
        }

        @Override
        public final void onLauncherInvoke() {
            //主屏调起
            Logger.info("splash", "launcherActionInvoke...");
            //run splash delay
            showSplash(splashDelay, null);
        }

        @Override
        public final void onExternalInvoke() {
            //外部无URL调起
            Logger.info("splash", "externalActionInvoke...");
            showSplash(0, null);
        }

        @Override
        public final void onInternalInvoke(String action) {
            //app内部其他调起
            Logger.info("splash", "internalActionInvoke,action:" + action);
            showSplash(0, null);
        }

        @Override
        public final void onContentPageInvoke(String url) {
            //外部内容页调起
            Logger.info("splash", "externalActionContentPageUrlInvoke , url:" + url);
            // Same chain as showSplash with no delay, except that BrowserActivity.start receives
            // true instead of false.
            openContentPage(url);
        }
    };

    /**
     * 显示启动画面(delay ms)
     */
    private void showSplash(final long delay, final String url) {
        // Taken before initialization so the init time is subtracted from the delay: with 3000 ms
        // and an 800 ms init the sleep is 2200 ms, and with a 3500 ms init there is no sleep.
        final long startTime = System.currentTimeMillis();
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() {
                Logger.info("init BrowserPreference");
                //hook init AppSettings
                AppSettings.getInstance().initPrefs();
                //hook init UserSettings
                UserSettings.getInstance().initPrefs();
                //hook init ApiHost
                ApiUrls.getInstance().initApiHost();
                //hook init locale
                LocaleManager.initLocale();
                return null;
            }

        }).onSuccess(new Continuation() {
            // Runs on the background executor so the sleep never blocks the UI thread. Bolts skips
            // onSuccess continuations when an earlier task faults, so a throwing init step means
            // BrowserActivity is never started.
            @Override
            public Object then(Task task) {
                //run delay task
                long runDelay = startTime + delay - System.currentTimeMillis();
                // With a delay of 0 the remainder is zero or negative, so no sleep happens.
                if (runDelay > 0) {
                    SystemClock.sleep(runDelay);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation() {
            // Runs on the UI thread executor, after the wait has finished.
            @Override
            public Object then(Task task) {
                //load url after showed the browser activity
                BrowserActivity.start(SplashActivity.this, url, false);
                // Finishing removes the splash screen from the back stack once the browser is
                // started.
                SplashActivity.this.finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
    /**
     * 表示直接是内容页
     */
    private void openContentPage(final String url){
        // Uses a fixed zero delay, so this runs the initialization and then opens the content page
        // straight away.
        final long startTime = System.currentTimeMillis();
        Task.callInBackground(new Callable<Object>() {

            @Override
            public Object call() {
                Logger.info("init BrowserPreference");
                //hook init AppSettings
                AppSettings.getInstance().initPrefs();
                //hook init UserSettings
                UserSettings.getInstance().initPrefs();
                //hook init ApiHost
                ApiUrls.getInstance().initApiHost();
                //hook init locale
                LocaleManager.initLocale();
                return null;
            }

        }).onSuccess(new Continuation() {
            @Override
            public Object then(Task task) {
                //run delay task
                long runDelay = startTime + 0 - System.currentTimeMillis();
                if (runDelay > 0) {
                    SystemClock.sleep(runDelay);
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR).onSuccess(new Continuation() {
            @Override
            public Object then(Task task) {
                //load url after showed the browser activity
                BrowserActivity.start(SplashActivity.this, url, true);
                SplashActivity.this.finish();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
