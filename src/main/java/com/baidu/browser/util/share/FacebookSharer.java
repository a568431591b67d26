package com.baidu.browser.util.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.browser.util.AppInfoUtils;
import com.baidu.browser.util.R;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.logging.Logger;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.f;
import com.facebook.internal.e;
import com.facebook.k;
import com.facebook.share.c;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Facebook分享封装
 */
public final class FacebookSharer {
    /**
     * 保存PendingAction
     */
    static final class PendingAction {

        protected PendingAction() {
            // Prevent instantiation
        }

        /**
         * Both PUBLISH_PENDING and SHARE_PENDING rerun shareContent once the login result arrives.
         * NONE does nothing.
         */
        public static final int NONE = 1;

        public static final int PUBLISH_PENDING = 2;
        public static final int SHARE_PENDING = 3;
    }

    public interface ShareListener {
    }

    private static FacebookSharer instance;
    private ShareData shareData;

    ShareListener listener;

    private Context context;

    private ProgressDialog progressDialog;

    /**
     * Facebook 回调管理
     */
    private com.facebook.e callbackManager;
    private f<com.facebook.share.c.a_2> callback;
    /**
     * Facebook 分享控件
     */
    private com.facebook.share.widget.b shareDialog;

    /**
     * 登录完成后待执行的操作
     */
    private int pendingAction = PendingAction.NONE;

    /**
     * The share callback and the login callback are registered once, when the singleton is built.
     * Every later share reuses them together with the shared fields.
     */
    private FacebookSharer() {
        callback = new f<com.facebook.share.c.a_2>() {
            @Override
            public void a(c.a_2 result) {
                // Every callback method closes the progress dialog if it is showing. A failing
                // dismiss is logged so the toast logic still runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                // The success toast appears only when result.a() is non-null and the Facebook app
                // is not installed.
                if (result.a() != null) {
                    if (!AppInfoUtils.isPackageInstalled("com.facebook.katana")) {
                        ToastUtils.show(AppContextHolder.getAppContext().getString(R.string.share_send_ok), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void a() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                ToastUtils.show(AppContextHolder.getAppContext().getString(R.string.share_send_fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void b() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        };

        callbackManager = new e();

        com.facebook.login.f.b().a(callbackManager, new f<Object>() {

            @Override
            public void a(Object loginResult) {
                // pendingAction is reset before sharing, so a repeated login result does not share
                // twice.
                Profile.b();
                final int previousAction = pendingAction;
                pendingAction = PendingAction.NONE;
                switch (previousAction) {
                    case PendingAction.NONE:
                        break;
                    case PendingAction.PUBLISH_PENDING:
                    case PendingAction.SHARE_PENDING:
                        shareContent();
                        break;
                }
            }

            @Override
            public void a() {
                // 不处理
            }

            @Override
            public void b() {
                // 不处理
            }
        });
    }

    public static FacebookSharer getInstance() {
        if (instance == null) {
            instance = new FacebookSharer();
        }
        return instance;
    }

    /**
     * This uses the same API-level check as share, so the SDK is set up only where sharing is
     * allowed.
     */
    public static void init() {
        if (isSupported()) {
            k.a(AppContextHolder.getAppContext());
        }
    }

    // ==========
    // Interface Methods
    // ==========
    public void share(Context context, final ShareData shareData) {

        // Below API 15 the method only shows a fixed toast and keeps no state.
        if (!isSupported()) {
            final String text = "don't support fackbook share";
            ToastUtils.show(text, Toast.LENGTH_SHORT);
        } else {
            this.context = context;
            this.shareData = shareData;
            this.listener = null;

            // A null context yields the failure toast instead of opening anything.
            if (this.context == null) {
                ToastUtils.show(AppContextHolder.getAppContext().getString(R.string.share_send_fail), Toast.LENGTH_SHORT);
            } else {
                shareContent();
            }
        }

    }

    // ==========
    // Private Methods
    // ==========

    /**
     * 分享到Facebook组件
     */
    private void shareContent() {
        // The context must be an Activity, or this cast throws. A new dialog is created per share
        // and tied to the shared callbackManager.
        shareDialog = new com.facebook.share.widget.b((
                Activity) context);
        shareDialog.a(callbackManager, callback);
        switch (shareData.shareType) {
            case ShareData.SHARE_TYPE_LOCAL_IMAGE:
            case ShareData.SHARE_TYPE_WEB_IMAGE:
                // Image types with an empty picUrl do nothing. The photo is built only from the
                // local file Uri given by getImageLocalUri.
                if (!TextUtils.isEmpty(shareData.picUrl)) {
                    SharePhoto sharePhoto = new SharePhoto.a_2().a(shareData.getImageLocalUri()).c();
                    List<SharePhoto> photos = new ArrayList<SharePhoto>();
                    photos.add(sharePhoto);
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.a_2()
                            .a(photos)
                            .a();
                    // There are three fallbacks in order. First, the SDK dialog if it can show
                    // photos. Next, a direct post with a progress dialog when publish permission
                    // exists. Otherwise, request permission and set PUBLISH_PENDING so the login
                    // callback repeats this method.
                    if (com.facebook.share.widget.b.a(SharePhotoContent.class)) {
                        shareDialog.b(sharePhotoContent);
                    } else if (hasPublishPermission()) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(context.getString(R.string.share_waiting_tip));
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                //不处理
                            }

                        });
                        progressDialog.show();
                        com.facebook.share.b.a(sharePhotoContent, callback);
                    } else {
                        pendingAction = PendingAction.PUBLISH_PENDING;
                        List<String> permissions = Arrays.asList("publish_actions");
                        com.facebook.login.f.b().b((Activity) context, permissions);
                    }
                }
                break;
            default:
                String link = shareData.link;
                String pic = shareData.picUrl;

                // The && operators bind before ||, so a non-empty link or a non-empty picUrl is
                // enough.
                if (link != null && !link.isEmpty() || pic != null && !pic.isEmpty()) {
                    Profile profile = Profile.a();
                    if (com.facebook.share.widget.b.a(ShareLinkContent.class)) {
                        shareDialog.b(buildLinkContent(shareData));
                    } else if (profile != null && hasPublishPermission()) {
                        com.facebook.share.b.a(buildLinkContent(shareData), callback);

                    }
                }
                break;
        }

    }

    /**
     * 构建ShareLinkContent
     */
    private static ShareLinkContent buildLinkContent(ShareData shareData) {
        ShareLinkContent.a_2 shareLinkContentBuilder = new ShareLinkContent.a_2();
        shareLinkContentBuilder
                .b(shareData.title)
                .a(shareData.description)
                .a(Uri.parse(shareData.link))
                .b(TextUtils.isEmpty(shareData.picUrl) ? null : Uri.parse(shareData.picUrl));

        return shareLinkContentBuilder.a();
    }

    private static boolean hasPublishPermission() {
        AccessToken accessToken = AccessToken.a();
        // This checks "publish_actions" against the permission set of the current token.
        return accessToken != null && accessToken.e().contains("publish_actions");
    }

    private static boolean isSupported() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }
}
