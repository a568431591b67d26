/*
 * Sits between web view callbacks and a bound BrowserView, turning events into view updates,
 * dialogs, permission requests and handoffs to other apps. Simple events such as progress, back
 * and forward state, URL changes and page start, finish and error are forwarded to the listener
 * field, which holds a do-nothing delegate until bindView supplies a real view. Auth, SSL, form
 * resubmission and geolocation events show a dialog on the activity and answer the platform
 * handler or callback from its buttons. Downloads and geolocation first pass through a runtime
 * permission request, load failures load a generated error page into the web view, and
 * shouldOverrideUrl passes mailto and intent links to other apps.
 */
package com.baidu.browser.inter.widget.webview.client;

import bolts.Continuation;
import bolts.Task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.webview.errorpage.ErrorPage;
import com.baidu.browser.inter.widget.webview.base.BrowserView;
import com.baidu.browser.inter.widget.webview.base.WebViewPresenter;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.util.permission.PermissionCallback;
import com.baidu.browser.util.permission.PermissionManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class WebViewClientBase implements WebViewPresenter {

    // Placeholder listener that ignores all events until a view is bound.
    private final class NullWebViewDelegate implements BrowserView {

        @Override
        public void onProgress(int newProgress) {}

        @Override
        public void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {}
        @Override
        public void updateBackState(boolean isBackEnabled) {}

        @Override
        public void updateForwardState(boolean isForwardEnabled) {}

        @Override
        public void onUrlChanged(@NonNull String url) {}

        @Override
        public void onPageStarted(String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(String url) {

        }

        @Override
        public void onError(int errorCode, String description, String failingUrl) {

        }
    }

    /**
     * Read at call time by each forwarding method, so events arriving before bindView reach only
     * the placeholder and are dropped.
     */
    @NonNull
    protected BrowserView listener;
    /**
     * Serves as dialog context, string resource source, permission requester and the starter of
     * mail and intent activities.
     */
    protected Activity activity;

    /**
     * Target of the error page load and of the reload after a mailto link is handed off.
     */
    protected WebView webView;

    public WebViewClientBase(Activity activity, WebView webView) {
        this.activity = activity;
        listener = new WebViewClientBase.NullWebViewDelegate();

        this.webView = webView;
    }

    @Override
    public final void onProgressChanged(int progress) {
        this.listener.onProgress(progress);
    }

    /**
     * Empty here; IncognitoTrackingClient overrides it to record history.
     */
    @Override
    public void onReceivedTitle(@NonNull String url, @Nullable String title) {

    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {
        // The guessed file name is only logged; the listener later receives the raw URL,
        // disposition and MIME type.
        Log.i("webView", "Downloading" + URLUtil.guessFileName(url, contentDisposition, mimeType));
        String[] permissions;
        // The READ_EXTERNAL_STORAGE permission constant exists from API 16, so older devices ask
        // only for write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            permissions = new String[] {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
        } else {
            permissions = new String[] {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };
        }

        // The download reaches the listener only when all requested permissions are granted; on
        // denial nothing is passed on and the download is not started from here.
        PermissionManager.getInstance().requestPermissions(this.activity, permissions, new PermissionCallback() {

            @Override
            public void onAllPermissionsGranted() {
                URLUtil.guessFileName(url, contentDisposition, mimeType);

                WebViewClientBase.this.listener.onDownload(url, userAgent, contentDisposition, mimeType, contentLength);
            }

            @Override
            public void onPermissionDenied() {
            }
        });
    }

    @Override
    public final void onHttpAuthRequest(@NonNull final HttpAuthHandler handler) {
        // The sign-in form is built in code: a vertical layout holding a username field above a
        // masked password field.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        final EditText usernameEditText = new EditText(this.activity);
        final EditText passwordEditText = new EditText(this.activity);
        LinearLayout layout = new LinearLayout(this.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(usernameEditText);
        layout.addView(passwordEditText);
        usernameEditText.setHint(this.activity.getString(R.string.webview_hint_username));
        usernameEditText.setSingleLine();
        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setSingleLine();
        // The transformation method masks typed characters as dots.
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        passwordEditText.setHint(this.activity.getString(R.string.webview_hint_password));
        builder.setTitle(this.activity.getString(R.string.webview_title_sign_in));
        builder.setView(layout);
        // Each way of closing the dialog answers the handler: sign-in proceeds with credentials,
        // while the cancel button and a back press or outside tap both cancel the request.
        builder.setCancelable(true)
                .setPositiveButton(this.activity.getString(R.string.webview_title_sign_in), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String name = usernameEditText.getText().toString();
                        String pass = passwordEditText.getText().toString();
                        // Both values are trimmed before being sent, so " bob " is passed as
                        // "bob", and the same applies to the password.
                        handler.proceed(name.trim(), pass.trim());
                        Logger.debug("webView", "Request Login");
                    }
                })
                .setNegativeButton(this.activity.getString(R.string.common_action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public final void onSslError(@NonNull final SslErrorHandler handler, @NonNull final SslError error) {
        // Collects one message resource per SSL flag set on the error; hasError tests each flag
        // separately, so several can be collected at once and the initial capacity of one only
        // sizes the list.
        final List<Integer> stringId = new ArrayList<>(1);
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            stringId.add(R.string.webview_message_certificate_date_invalid);
        }

        if (error.hasError(SslError.SSL_EXPIRED)) {
            stringId.add(R.string.webview_message_certificate_expired);
        }

        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            stringId.add(R.string.webview_message_certificate_domain_mismatch);
        }

        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            stringId.add(R.string.webview_message_certificate_not_yet_valid);
        }

        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            stringId.add(R.string.webview_message_certificate_untrusted);
        }

        if (error.hasError(SslError.SSL_INVALID)) {
            stringId.add(R.string.webview_message_certificate_invalid);
        }

        StringBuilder errors = new StringBuilder();
        // Each reason becomes one line of the form " - reason" followed by a newline; an expired
        // and untrusted certificate gives two lines, and if no listed flag is set the list stays
        // empty and an empty string is inserted.
        for (int res : stringId) {
            errors.append(" - ").append(this.activity.getString(res)).append('\n');
        }

        // The joined reasons fill the single format argument of the insecure connection template.
        String message = this.activity.getString(R.string.webview_message_insecure_connection, errors.toString());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.webview_title_warning));
        builder.setMessage(message);
        // Yes lets the page keep loading despite the certificate error; No and cancelling both
        // call cancel on the handler.
        builder.setCancelable(true)
                .setPositiveButton(this.activity.getString(R.string.common_action_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(this.activity.getString(R.string.common_action_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                });
        builder.create().show();
    }

    @Override
    public final void onFormResubmit(@NonNull final Message dontResend, @NonNull final Message resend) {
        // OK sends the resend message to its target, while the cancel button and cancelling the
        // dialog send the dontResend message, so one of the two is delivered whichever way the
        // dialog closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getString(R.string.webview_title_form_resubmission));
        builder.setMessage(this.activity.getString(R.string.webview_message_form_resubmission));
        builder.setCancelable(true)
                .setPositiveButton(this.activity.getString(R.string.common_action_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resend.sendToTarget();
                    }
                })
                .setNegativeButton(this.activity.getString(R.string.common_action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dontResend.sendToTarget();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dontResend.sendToTarget();
                    }
                });
        builder.create().show();
    }

    @Override
    public final void onGeolocationPrompt(@NonNull final String origin, @NonNull final GeolocationPermissions.Callback callback) {
        // Only fine location is requested; coarse location is not asked for separately.
        String[] permissions = new String[] {
                "android.permission.ACCESS_FINE_LOCATION"
        };

        // The site prompt is shown only after the app permission is granted; on denial the
        // geolocation callback is not invoked here.
        PermissionManager.getInstance().requestPermissions(this.activity, permissions, new PermissionCallback() {

            @Override
            public void onAllPermissionsGranted() {
                AlertDialog.Builder builder = new AlertDialog.Builder(WebViewClientBase.this.activity);
                builder.setTitle(WebViewClientBase.this.activity.getString(R.string.webview_location));
                String message;
                // Long origins are cut to their first 50 characters plus "...", so an 80-character
                // origin shows as 53 characters before the location text.
                if (origin.length() > 50) {
                    message = origin.subSequence(0, 50) + "...";
                } else {
                    message = origin;
                }

                message = message + WebViewClientBase.this.activity.getString(R.string.webview_message_location);
                builder.setMessage(message);
                builder.setCancelable(true)
                        .setPositiveButton(WebViewClientBase.this.activity.getString(R.string.common_action_allow), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The third argument of invoke is whether WebView should retain
                                // the decision: both Allow and Don't Allow are remembered, while
                                // cancelling denies for this request only.
                                callback.invoke(origin, true, true);
                            }
                        })
                        .setNegativeButton(WebViewClientBase.this.activity.getString(R.string.common_action_dont_allow), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.invoke(origin, false, true);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        });
                builder.create().show();
            }

            @Override
            public void onPermissionDenied() {
            }
        });
    }

    @Override
    public final void onLoadFailed() {
        // The error page HTML is built in a background task. The continuation then passes the
        // result to loadUrl on the UI thread.
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() {
                ErrorPage.getInstance();
                return ErrorPage.getErrorPageHtml();
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) {
                // The HTML string returned by the background task is handed straight to loadUrl on
                // the UI thread.
                WebViewClientBase.this.webView.loadUrl(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public final boolean shouldOverrideUrl(@NonNull String url) {
        // True means the URL was handled here and the web view should not load it; only mailto
        // links and successfully parsed intent links keep it true.
        boolean result = true;
        if (url.startsWith("mailto:")) {
            // The mailto fields are copied into a SEND intent; the recipient goes in as a
            // one-element array and the message/rfc822 type lets mail apps match it.
            MailTo mailTo = MailTo.parse(url);
            String emailAddress = mailTo.getTo();
            String subject = mailTo.getSubject();
            String body = mailTo.getBody();
            String cc = mailTo.getCc();
            Intent mail = new Intent("android.intent.action.SEND");
            mail.putExtra("android.intent.extra.EMAIL", new String[] {
                    emailAddress
            });
            mail.putExtra("android.intent.extra.TEXT", body);
            mail.putExtra("android.intent.extra.SUBJECT", subject);
            mail.putExtra("android.intent.extra.CC", cc);
            mail.setType("message/rfc822");
            // A missing mail app is only logged; the reload below runs either way.
            try {
                this.activity.startActivity(mail);
            } catch (ActivityNotFoundException e) {
                Logger.error("webView", "ActivityNotFoundException");
            }
            // The current page is reloaded after the handoff.
            this.webView.reload();
        } else if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                // A parse failure leaves intent null, which falls through to returning false so
                // the web view handles the URL itself.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException ignored) {
            }

            if (intent != null) {
                // Adding BROWSABLE and clearing both component and selector stops the link from
                // naming an exact target, so only activities that accept browsable intents can be
                // matched.
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                // setSelector exists from API 15, so it is only cleared on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }

                try {
                    this.activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.error("webView", "ActivityNotFoundException");
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final void updateForwardState(boolean isForwardEnabled) {
        this.listener.updateForwardState(isForwardEnabled);
    }

    @Override
    public final void updateBackState(boolean isBackEnabled) {
        this.listener.updateBackState(isBackEnabled);
    }

    @Override
    public final void updateTitle(@Nullable String title) {
        // A null or empty title is replaced by the untitled string. The bound view has no title
        // slot, so the title goes no further; the address bar follows onUrlChanged.
        String sanitizedTitle = TextUtils.isEmpty(title)?this.activity.getString(R.string.webview_untitled):title;
    }

    @Override
    public final void onUrlChanged(@Nullable String url) {
        // Null or empty URLs are not forwarded, so the view keeps showing the last address it
        // received.
        if (!TextUtils.isEmpty(url)) {
            this.listener.onUrlChanged(url);
        }
    }

    @Override
    public final void bindView(@NonNull BrowserView listener) {
        // Replaces the placeholder or any earlier view; all forwarding methods send later events
        // to this one.
        this.listener = listener;
    }

    @Override
    public final void onPageStarted(String url, Bitmap favicon) {
        listener.onPageStarted(url, favicon);
    }

    @Override
    public final void onPageFinished(String url) {
        listener.onPageFinished(url);
    }

    /**
     * Error details are forwarded unchanged; the error page itself is loaded only through
     * onLoadFailed.
     */
    @Override
    public final void onError(int errorCode, String description, String failingUrl) {
        this.listener.onError(errorCode, description, failingUrl);
    }
}
