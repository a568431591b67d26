/*
 * Shows a read-only details dialog for one download task: file name, size, start date, file path
 * and URL, plus a single closing button. A Builder turns a DownloadTaskInfo into display strings
 * up front. newInstance stores that Builder as a Parcelable in the fragment arguments, onCreate
 * reads it back, and bindDialogContent fills the layout from it. Each detail line is formatted
 * through a string resource that takes the Builder value as its format argument.
 */
package com.baidu.browser.inter.download.view;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.domain.download.DownloadTaskInfo;
import com.baidu.browser.inter.R;
import com.baidu.browser.util.DateUtils;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

public class BrowserDownloadDetailDialog extends BrowserDialogFragment {

    /**
     * Null when the arguments are missing; bindDialogContent then binds nothing and the layout
     * defaults stay.
     */
    @NonNull
    private Builder builder;

    private TextView rightButton;

    /**
     * The Builder travels as a Parcelable so the fragment can be rebuilt from its arguments; only
     * the fields that writeToParcel writes survive that trip.
     */
    public static BrowserDownloadDetailDialog newInstance(Builder builder) {

        Bundle arguments = new Bundle();
        BrowserDownloadDetailDialog fragment = new BrowserDownloadDetailDialog();
        arguments.putParcelable("DIALOG_BUILDER", builder);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            builder = arguments.getParcelable("DIALOG_BUILDER");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.download_task_detail_dialog;
    }

    @Override
    protected final void bindDialogContent(@Nullable View contentView) {
        // Both checks matter: contentView is declared nullable, and builder stays null when no
        // arguments were given.
        if (contentView != null && builder != null) {
            final TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
            tvTitle.setText(builder.title);

            final TextView tvSize = (TextView) contentView.findViewById(R.id.tv_size);
            // getString formats the resource with the Builder string as its argument, so the label
            // text comes from resources and only the value comes from the task.
            tvSize.setText(AppContextHolder.getAppContext().getString(R.string.download_tasks_detail_size, builder.size));

            final TextView tvDate = (TextView) contentView.findViewById(R.id.tv_date);
            tvDate.setText(AppContextHolder.getAppContext().getString(R.string.download_tasks_detail_date, builder.date));

            final TextView tvCatalog = (TextView) contentView.findViewById(R.id.tv_catalog);
            tvCatalog.setText(AppContextHolder.getAppContext().getString(R.string.download_tasks_detail_catalog, builder.catalog));

            final TextView tvConnect = (TextView) contentView.findViewById(R.id.tv_connect);
            tvConnect.setText(AppContextHolder.getAppContext().getString(R.string.download_tasks_detail_connect, builder.connection));

            rightButton = (TextView) contentView.findViewById(R.id.btn_right);
            // A null or empty buttonText keeps the label from the layout; the Builder constructor
            // never sets it, so it stays null unless code in this package assigns it.
            if (!StringUtils.isEmpty(builder.buttonText)) {
                rightButton.setText(builder.buttonText);
            }
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (callback != null) {
                        DetailCallback currentCallback = callback;
                    }
                    dismiss();
                }
            });
        }
    }

    private DetailCallback callback;

    /**
     * 下载任务详细信息Dialog参数构造器
     */
    public static final class Builder implements Parcelable {

        /**
         * Parcelable factory the framework uses to rebuild a Builder from the arguments bundle,
         * for example when the fragment is recreated.
         */
        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel in) {
                return new Builder(in);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        private DownloadTaskInfo task;
        String buttonText;
        String title;
        String size;
        String date;
        String catalog;
        String connection;

        /**
         * Derives every display string once from the task, which must be non-null because its
         * fields are read directly. Size is turned into a human-readable string from totalBytes by
         * Formatter.formatFileSize, and the date comes from startTime through DateUtils.getTime.
         */
        public Builder(DownloadTaskInfo task) {
            this.task = task;
            // 对应参数信息
            this.title = this.task.fileName;
            this.size = Formatter.formatFileSize(AppContextHolder.getAppContext(), task.totalBytes);
            this.date = DateUtils.getTime(task.startTime);
            this.catalog = task.getFilePath();
            this.connection = task.url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the six strings in a fixed order that the Parcel constructor must read in the
         * same order, so a new field has to be added at the same position in both; the task
         * reference itself is not written, so a Builder read from a parcel has no task.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.buttonText);
            dest.writeString(this.title);
            dest.writeString(this.size);
            dest.writeString(this.date);
            dest.writeString(this.catalog);
            dest.writeString(this.connection);
        }

        /**
         * Reads the strings back in exactly the order writeToParcel wrote them.
         */
        protected Builder(Parcel in) {
            this.buttonText = in.readString();
            this.title = in.readString();
            this.size = in.readString();
            this.date = in.readString();
            this.catalog = in.readString();
            this.connection = in.readString();
        }
    }

    public interface DetailCallback {
    }
}
