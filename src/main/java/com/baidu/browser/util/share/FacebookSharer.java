/*
 * Wraps the Facebook SDK share flow behind a lazily created singleton that holds the state both
 * entry points and the SDK callbacks share. share() stores the context and ShareData, then calls
 * shareContent. shareContent builds a ShareDialog on the shared callback manager and picks one
 * path: show the SDK dialog, post directly through ShareApi when the current token already has
 * publish_actions, or (for image types) ask for that permission and record a pending action. The
 * login callback registered in the constructor clears the pending action and reruns shareContent
 * with the stored context and data. Hosting activities must forward onActivityResult through the
 * static method so dialog and login results reach these callbacks.
 */
package com.baidu.browser.util.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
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

        /**
         * Only the int constants are used; the class is never instantiated.
         */
        protected PendingAction() {
            // Prevent instantiation
        }

        /**
         * Starting value of pendingAction, and the value that makes a successful login do nothing
         * more.
         */
        public static final int NONE = 1;

        /**
         * Set before a publish-permission login so the login callback reruns shareContent;
         * SHARE_PENDING is handled the same way there.
         */
        public static final int PUBLISH_PENDING = 2;
        public static final int SHARE_PENDING = 3;
    }

    public interface ShareListener {
    }

    /**
     * Created on the first getInstance call and then reused, so the constructor's registrations
     * happen once.
     */
    private static FacebookSharer instance;
    /**
     * Last data given to share; shareContent reads it again when rerun after a login.
     */
    private ShareData shareData;

    ShareListener listener;

    /**
     * Cast to Activity inside shareContent, so it must be an Activity whenever that method runs.
     */
    private Context context;

    /**
     * Created and shown only for a direct ShareApi photo post; each share callback dismisses it if
     * it is still showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Facebook 回调管理
     */
    private CallbackManager callbackManager;
    /**
     * One callback for both the ShareDialog path and the ShareApi path.
     */
    private FacebookCallback<Sharer.Result> callback;
    /**
     * Facebook 分享控件
     */
    private ShareDialog shareDialog;

    /**
     * 登录完成后待执行的操作
     */
    private int pendingAction = PendingAction.NONE;

    /**
     * Builds the share callback and the callback manager, then registers a login callback on the
     * LoginManager singleton with that same manager.
     */
    private FacebookSharer() {
        callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Any exception from dismiss is logged and swallowed, so the rest of the callback
                // still runs.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                // The success toast appears only when result.getPostId() is non-null and the Facebook app
                // is not installed.
                if (result.getPostId() != null) {
                    if (!AppInfoUtils.isPackageInstalled("com.facebook.katana")) {
                        ToastUtils.show(AppContextHolder.getAppContext().getString(R.string.share_send_ok), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onError(FacebookException error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                // Every share error shows the failure toast, whichever path was taken.
                ToastUtils.show(AppContextHolder.getAppContext().getString(R.string.share_send_fail), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel() {
                // A cancelled share only closes the progress dialog and shows no toast.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        };

        // The single manager that the share dialog and login both register with, and that the
        // static onActivityResult feeds.
        callbackManager = new CallbackManagerImpl();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // Refreshes the cached Profile for the new token; the link path needs
                // Profile.getCurrentProfile to be non-null before it posts directly.
                Profile.fetchProfileForCurrentAccessToken();
                // Read and reset before sharing, so a later login that nobody requested does not
                // repeat this share.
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
            public void onError(FacebookException error) {
                // 不处理
            }

            @Override
            public void onCancel() {
                // 不处理
            }
        });
    }

    /**
     * Activities that start a Facebook dialog or login pass their onActivityResult here, so the
     * share and login callbacks receive the outcome.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Creates the singleton if needed; returns whatever the callback manager reports for this
        // request.
        return getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static FacebookSharer getInstance() {
        if (instance == null) {
            instance = new FacebookSharer();
        }
        return instance;
    }

    /**
     * Initializes the SDK with the application context, and only on API levels that isSupported
     * accepts.
     */
    public static void init() {
        if (isSupported()) {
            FacebookSdk.sdkInitialize(AppContextHolder.getAppContext());
        }
    }

    // ==========
    // Interface Methods
    // ==========
    public void share(Context context, final ShareData shareData) {

        // On unsupported devices a fixed toast is shown and the stored context and data are left
        // as they were.
        if (!isSupported()) {
            final String text = "don't support fackbook share";
            ToastUtils.show(text, Toast.LENGTH_SHORT);
        } else {
            // Kept in fields so the login callback can rerun shareContent with the same context
            // and data.
            this.context = context;
            this.shareData = shareData;
            this.listener = null;

            // A null context gets the failure toast, and shareContent is not called.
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
        // A new dialog is made for each attempt and registered with the shared manager, so its
        // result reaches callback.
        shareDialog = new ShareDialog((
                Activity) context);
        shareDialog.registerCallback(callbackManager, callback);
        // Types 1 and 2 share a photo; text, web and any other value take the link path.
        switch (shareData.shareType) {
            case ShareData.SHARE_TYPE_LOCAL_IMAGE:
            case ShareData.SHARE_TYPE_WEB_IMAGE:
                // Image types with an empty picUrl do nothing. The photo is the local file Uri given
                // by getImageLocalUri, or the web address itself for a web image.
                if (!TextUtils.isEmpty(shareData.picUrl)) {
                    SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(shareData.shareType == ShareData.SHARE_TYPE_WEB_IMAGE ? Uri.parse(shareData.picUrl) : shareData.getImageLocalUri()).build();
                    List<SharePhoto> photos = new ArrayList<SharePhoto>();
                    photos.add(sharePhoto);
                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhotos(photos)
                            .build();
                    // Prefer the SDK dialog. Otherwise post directly with a progress dialog if the
                    // token already has publish_actions. Otherwise request that permission, and
                    // the login callback runs this method again.
                    if (ShareDialog.canShow(SharePhotoContent.class)) {
                        shareDialog.show(sharePhotoContent);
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
                        ShareApi.share(sharePhotoContent, callback);
                    } else {
                        // Must be set before the login starts, because the login callback reads it
                        // when login succeeds.
                        pendingAction = PendingAction.PUBLISH_PENDING;
                        List<String> permissions = Arrays.asList("publish_actions");
                        LoginManager.getInstance().logInWithPublishPermissions((Activity) context, permissions);
                    }
                }
                break;
            default:
                String link = shareData.link;
                String pic = shareData.picUrl;

                // Needs a non-empty link or a non-empty picture (&& binds tighter than ||). With
                // link "" and picUrl "" nothing is shared and no message is shown.
                if (link != null && !link.isEmpty() || pic != null && !pic.isEmpty()) {
                    Profile profile = Profile.getCurrentProfile();
                    // Without the dialog, a direct post needs a loaded profile and publish
                    // permission; otherwise nothing happens and no login is requested.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        shareDialog.show(buildLinkContent(shareData));
                    } else if (profile != null && hasPublishPermission()) {
                        ShareApi.share(buildLinkContent(shareData), callback);

                    }
                }
                break;
        }

    }

    /**
     * 构建ShareLinkContent
     */
    private static ShareLinkContent buildLinkContent(ShareData shareData) {
        // A null link gives no content URL, but an empty link is still parsed. A null or empty
        // picUrl gives no image URL.
        ShareLinkContent.Builder shareLinkContentBuilder = new ShareLinkContent.Builder();
        shareLinkContentBuilder
                .setContentTitle(shareData.title)
                .setContentDescription(shareData.description)
                .setContentUrl(shareData.link == null ? null : Uri.parse(shareData.link))
                .setImageUrl(TextUtils.isEmpty(shareData.picUrl) ? null : Uri.parse(shareData.picUrl));

        return shareLinkContentBuilder.build();
    }

    private static boolean hasPublishPermission() {
        // True only when a token exists and its granted permissions include publish_actions.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains("publish_actions");
    }

    private static boolean isSupported() {
        // API level 15 or higher.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    }
}
