/*
 * Shows a full-width prompt at the bottom of the screen that describes a file offered for download
 * and starts the download when the user taps the button. newInstance copies DownloadParams into
 * the fragment arguments, and onCreate restores them into fields. bindDialogContent shows the
 * resolved file name, the size, the directory from user settings and an icon for the file type.
 * Tapping download builds a request from the same fields and creates the task with a callback,
 * then dismisses the dialog at once. Later, the callback shows a tip toast on success, or an error
 * toast on failure whose message depends on whether free storage is below the expected length.
 */
package com.baidu.browser.inter.download.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.domain.callback.TaskCallback;
import com.baidu.browser.domain.download.task.DownloadTaskManager.DownloadRequestBuilder;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.toast.TipToast;
import com.baidu.browser.util.ToastUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.util.download.DownloadFileUtils;
import com.baidu.browser.util.file.StorageStats;
import com.baidu.browser.util.settings.UserSettings;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

import java.lang.ref.WeakReference;

public class BrowserDownloadDialog extends BrowserDialogFragment {

    /**
     * Filled only from the arguments; it is marked non-null because newInstance always stores
     * DownloadParams.url, which that class's constructor requires.
     */
    @NonNull
    String url;
    @Nullable
    String contentDisposition;
    @Nullable
    String userAgent;
    @Nullable
    String mimeType;
    /**
     * Expected size in bytes; zero or less is shown as unknown.
     */
    long contentLength;

    private TextView downloadButton;

    /**
     * contentLength is stored even when never set on the params, in which case it is 0 and later
     * displays as unknown.
     */
    public static BrowserDownloadDialog newInstance(DownloadParams params) {

        Bundle arguments = new Bundle();
        arguments.putString("DOWNLOAD_URL", params.url);
        arguments.putString("CONTENT_DISPOSITION", params.contentDisposition);
        arguments.putString("USER_AGENT", params.userAgent);
        arguments.putString("MIME_TYPE", params.mimeType);
        arguments.putLong("CONTENT_LENGTH", params.contentLength);

        BrowserDownloadDialog fragment = new BrowserDownloadDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("DOWNLOAD_URL");
            contentDisposition = arguments.getString("CONTENT_DISPOSITION");
            userAgent = arguments.getString("USER_AGENT");
            mimeType = arguments.getString("MIME_TYPE");
            // getLong returns 0 when the key is absent, which the size line then shows as unknown.
            contentLength = arguments.getLong("CONTENT_LENGTH");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.download_tip_dialog;
    }

    /**
     * With the bottom gravity below, this makes the dialog span the screen width along the bottom
     * edge.
     */
    @Override
    protected final int getWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected final void bindDialogContent(@Nullable View contentView) {
        if (contentView != null) {
            final TextView name = (TextView) contentView.findViewById(R.id.tv_name);
            // The same resolved name is both displayed and passed to the request, so the saved
            // file is named as the user saw it.
            final String fileName = DownloadFileUtils.resolveFileName(url, contentDisposition, mimeType);
            name.setText(fileName);

            final TextView desc = (TextView) contentView.findViewById(R.id.tv_desc);
            // A positive length such as 2048 is formatted by Formatter.formatFileSize as a short
            // size string; 0 or a negative length shows the unknown-status text instead.
            if (contentLength > 0) {
                desc.setText(Formatter.formatFileSize(AppContextHolder.getAppContext(), contentLength));
            } else {
                desc.setText(AppContextHolder.getAppContext().getString(R.string.common_status_unknown));
            }

            final TextView path = (TextView) contentView.findViewById(R.id.tv_path);
            // The shown directory comes from user settings, while the request takes its directory
            // from DownloadFileUtils.getDownloadDirectory().
            path.setText(UserSettings.getInstance().getDownloadDirectory());

            final ImageView icon = (ImageView) contentView.findViewById(R.id.img_icon);
            // The file type is resolved from the same url, disposition and MIME type as the name,
            // and DownloadIconMapper maps it to a drawable resource.
            icon.setImageResource(DownloadIconMapper.getIconResId(
                    DownloadFileUtils.resolveFileType(url, contentDisposition, mimeType)));

            downloadButton = (TextView) contentView.findViewById(R.id.btn_download);
            // A weak reference lets the asynchronous success callback run after the dialog is gone
            // without keeping the activity reachable; if the activity has been collected, the
            // callback shows nothing.
            final WeakReference<Activity> activityRef = new WeakReference<>(getActivity());
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The request carries every value the dialog holds, and create takes the
                    // callback that reports success or failure of the task.
                    new DownloadRequestBuilder(
                            url,
                            DownloadFileUtils.getDownloadDirectory(),
                            fileName)
                            .setMimeType(mimeType)
                            .setUserAgent(userAgent)
                            .setContentDisposition(contentDisposition)
                            .setContentLength(contentLength)
                            .showNotification()
                            .build()
                            .create(new TaskCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The tip toast is built on the activity, so it is skipped once the
                            // activity is gone.
                            if (activityRef.get() != null) {
                                final Context context = activityRef.get();
                                String toastMsg = AppContextHolder.getAppContext().getString(R.string.download_toast_tip_downloading);
                                final TipToast toast = new TipToast(context);
                                final View toastView = toast.getView();
                                final View clickView = toastView.findViewById(R.id.btn_click_view);
                                final TextView tvDesc = (TextView) toastView.findViewById(R.id.tv_desc);
                                tvDesc.setText(toastMsg);
                                // DownloadHomeLauncher receives the toast so a tap on the toast's
                                // click area can act on that toast.
                                clickView.setOnClickListener(new DownloadHomeLauncher(toast));
                                toast.show();
                            }
                        }

                        @Override
                        public void onError(@Nullable String error) {
                            // Chooses the space message when free storage is below the expected
                            // length, e.g. 50 MB free and a 200 MB file; with contentLength 0 it
                            // appears only if getAvailableSpace returns a negative value, so the
                            // generic error is shown.
                            if (StorageStats.getAvailableSpace() < contentLength) {
                                ToastUtils.getInstance().showOnMainThread(AppContextHolder.getAppContext().getString(R.string.download_error_space), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.getInstance().showOnMainThread(AppContextHolder.getAppContext().getString(R.string.download_error), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    // Dismisses right after starting the request without waiting for the callback,
                    // so the callbacks never touch the dialog's views.
                    dismiss();
                }
            });
        }
    }

    /**
     * Holds the values newInstance stores; only url is required, and each setter returns this for
     * chaining, e.g. new DownloadParams(url).setMimeType(type).setContentLength(len).
     */
    public static final class DownloadParams {

        @NonNull
        String url;
        String userAgent;
        String contentDisposition;
        String mimeType;
        long contentLength;

        public DownloadParams(@NonNull String url) {
            this.url = url;
        }

        public final DownloadParams setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public final DownloadParams setContentDisposition(String contentDisposition) {
            this.contentDisposition = contentDisposition;
            return this;
        }

        public final DownloadParams setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public final DownloadParams setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }
    }
}
