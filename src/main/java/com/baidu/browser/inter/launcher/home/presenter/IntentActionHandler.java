/*
 * Sorts an incoming Intent into one start mode and makes one matching HomeActionListener call. The
 * action decides the mode. MAIN means launcher. VIEW with data means external for http or https,
 * and content page for the baidubrowser scheme. The INVOKE action means external invoke, and any
 * other non-null action is internal. A second switch then reads from the intent whatever the
 * chosen callback needs: the URL, the decoded query value or the action string. A null intent only
 * logs a warning.
 */
package com.baidu.browser.inter.launcher.home.presenter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.browser.inter.launcher.home.view.HomeActionListener;
import com.baidu.browser.util.logging.Logger;

import java.net.URLDecoder;

/**
 * 处理传入过来的intent, 分发主页事件回调.
 */
public final class IntentActionHandler {

    /**
     * 启动模式.
     */
    private static final int START_NORMAL = 0;
    /**
     * The mode values only need to differ from each other; they are used only inside handleIntent
     * and in the startMode log line.
     */
    private static final int START_EXTERNAL = 1;
    private static final int START_INVOKE = 2;
    private static final int START_LAUNCHER = 3;
    private static final int START_INTERNAL = 4;
    private static final int START_CONTENT_PAGE = 5;

    /**
     * Set once by the constructor; each dispatch below still checks it for null before calling.
     */
    private HomeActionListener listener;

    /**
     * 构造方法.
     *
     * @param listener 主页回调
     */
    public IntentActionHandler(@NonNull HomeActionListener listener) {
        this.listener = listener;
    }

    /**
     * 解析intent, 根据不同分类, 获取不同操作对象, 并回调到主页.
     *
     * @param intent 意图
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            Logger.warn("splash", "onActionInvoking,intent null");
            return;
        }
        // A null action keeps START_NORMAL.
        int startMode = START_NORMAL;
        String intentAction = intent.getAction();
        if (intentAction != null) {
            if (TextUtils.equals(intentAction, Intent.ACTION_MAIN)) {
                // 主屏调起.
                startMode = START_LAUNCHER;
            } else if (TextUtils.equals(intentAction, Intent.ACTION_VIEW)) {
                Uri actionData = intent.getData();
                // A VIEW intent without data, or with a scheme other than http, https or
                // baidubrowser, keeps START_NORMAL and is treated as a normal start.
                if (actionData != null) {
                    // 解析网址.
                    String scheme = intent.getScheme();
                    // getScheme() reads the scheme of the intent's data. TextUtils.equals accepts
                    // null, so data without a scheme matches no branch here.
                    boolean targetIsUri = TextUtils.equals(scheme, "http") // HTTP协议
                            || TextUtils.equals(scheme, "https");// HTTPS协议
                    if (targetIsUri) {
                        startMode = START_EXTERNAL;
                    } else if (TextUtils.equals(scheme, "baidubrowser")) {
                        // 内容页跳转.
                        startMode = START_CONTENT_PAGE;
                    }
                }
            } else if (TextUtils.equals("com.baidu.browser.inter.INVOKE", intentAction)) {
                startMode = START_INVOKE;
            } else {
                // Any other non-null action counts as internal and is passed unchanged to
                // onInternalInvoke.
                startMode = START_INTERNAL;
            }
        }

        Logger.info("splash", "onActionInvoking,startMode:" + startMode);

        switch (startMode) {
            case START_INTERNAL:
                // 跳转页面.
                String internalAction = intent.getAction();
                // These branches only log. Every internal action, known or not, reaches
                // onInternalInvoke the same way.
                if (TextUtils.equals("action_from_push_news", internalAction)) {
                    Logger.info("splash", "onInternalActivityActionInvoke,push news...");
                } else if (TextUtils.equals("intent_action_from_push_info", internalAction)) {
                    Logger.info("splash", "onInternalActivityActionInvoke,push info...");
                } else if (TextUtils.equals("intent_action_notify_search_bar", internalAction)) {
                    Logger.info("splash", "onInternalActivityActionInvoke,notification search bar...");
                } else if (TextUtils.equals("action_shortcut_site", internalAction)) {
                    Logger.info("splash", "onInternalActivityActionInvoke,shortcut site...");
                } else if (TextUtils.equals("intent_action_qr_code", internalAction)) {
                    Logger.info("splash", "onInternalActivityActionInvoke,qrcode...");
                }
                if (listener != null) {
                    listener.onInternalInvoke(internalAction);
                }
                break;
            case START_EXTERNAL:
                // External mode is chosen only when data was non-null, and the whole data URI,
                // query included, goes to onOpenUrl as a string.
                Uri uri = intent.getData();
                if (uri != null) {
                    Logger.info("splash", "onExternalUrlActionInvoke..." + uri);
                    if (listener != null) {
                        listener.onOpenUrl(uri.toString());
                    }
                }
                break;
            // Reached for a null action and for VIEW intents left unclassified; nothing from the
            // intent is passed on.
            case START_NORMAL:
                Logger.info("splash", "onNormalActionInvoke...");
                if (listener != null) {
                    listener.onNormalInvoke();
                }
                break;
            case START_LAUNCHER:
                if (listener != null) {
                    listener.onLauncherInvoke();
                }
                break;
            case START_INVOKE:
                // Only the exact com.baidu.browser.inter.INVOKE action reaches here, and the
                // callback gets no arguments.
                if (listener != null) {
                    listener.onExternalInvoke();
                }
                break;
            case START_CONTENT_PAGE:
                // This reuses the uri variable declared in the external case, since all cases
                // share one switch scope.
                uri = intent.getData();
                if (uri != null) {
                    Logger.info("splash", "onExternalContentPageUrlActionInvoke..." + uri);
                    if (listener != null) {
                        // contentUrl comes from the "open" query parameter. If decoding throws, the
                        // error is logged and the undecoded value is passed on; an absent
                        // parameter ends as null.
                        String contentUrl = uri.getQueryParameter("open");
                        try {
                            // getQueryParameter has already decoded the value once, so this
                            // decodes it a second time. For example, open=a%252Fb becomes a%2Fb
                            // and then a/b. URLDecoder also turns plus signs into spaces, and a
                            // null value throws here.
                            contentUrl = URLDecoder.decode(contentUrl, "UTF-8");
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                        listener.onContentPageInvoke(contentUrl);
                    }
                }
                break;
            default:
                break;
        }
    }
}
