/*
 * Shows a delete-confirmation dialog with a title, two buttons and a checkbox asking whether to
 * delete the source file. newInstance packs the caller's DeleteDialogParams into the fragment
 * arguments, and onCreate unpacks them into fields. The base dialog then calls bindDialogContent
 * with the inflated layout, which applies the texts and wires the buttons. The right button
 * reports the checkbox state to the listener given through setListener, and both buttons dismiss
 * the dialog.
 */
package com.baidu.browser.inter.download.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.widget.dialog.BrowserDialogFragment;

public class BrowserDownloadDeleteDialog extends BrowserDialogFragment {

    private TextView mLeftButton;

    private TextView mRightButton;
    /**
     * Title, right and left labels come from the arguments in onCreate; a null or empty value
     * keeps the layout's own text.
     */
    @Nullable String title;

    @Nullable String rightText;
    @Nullable String leftText;

    /**
     * Unlike the texts in the arguments bundle, this lives only in this instance, so a fragment
     * rebuilt from its arguments starts with no listener until setListener is called again.
     */
    private DeleteConfirmListener listener;

    /**
     * The strings go into the arguments bundle so the fragment can be recreated with them; a null
     * value in params is stored as null and later leaves the default label.
     */
    public static BrowserDownloadDeleteDialog newInstance(DeleteDialogParams params) {
        Bundle arguments = new Bundle();
        arguments.putString("DIALOG_TITLE", params.title);
        arguments.putString("DIALOG_RIGHT_STRING", params.rightText);
        arguments.putString("DIALOG_LEFT_STRING", params.leftText);
        BrowserDownloadDeleteDialog fragment = new BrowserDownloadDeleteDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only if the fragment was made without newInstance; the fields then
        // stay null and the layout defaults show.
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("DIALOG_TITLE");
            rightText = arguments.getString("DIALOG_RIGHT_STRING");
            leftText = arguments.getString("DIALOG_LEFT_STRING");
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.download_delete_tip_dialog;
    }

    @Override
    protected final void bindDialogContent(@Nullable View contentView) {
        if (contentView != null) {
            final TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);

            if (!StringUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }

            // The right button's listener reads this at click time, so the value passed is the
            // checkbox state at the moment the user confirms.
            final CheckBox cbDeleteSource = (CheckBox) contentView.findViewById(R.id.cb_delete_source);

            mLeftButton = (TextView) contentView.findViewById(R.id.btn_left);
            if (!StringUtils.isEmpty(leftText)) {
                mLeftButton.setText(leftText);
            }
            // Closes the dialog without calling onConfirm.
            mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        DeleteConfirmListener currentListener = listener;
                    }
                    dismiss();
                }
            });

            mRightButton = (TextView) contentView.findViewById(R.id.btn_right);
            if (!StringUtils.isEmpty(rightText)) {
                mRightButton.setText(rightText);
            }
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (listener != null) {
                        // Passes true when the user ticked the checkbox; with no listener set, the
                        // dialog just closes.
                        listener.onConfirm(cbDeleteSource.isChecked());
                    }
                    dismiss();
                }
            });
        }
    }

    public final void setListener(DeleteConfirmListener listener) {
        this.listener = listener;
    }

    public interface DeleteConfirmListener {
        /**
         * 确认删除
         *
         * @param deleteSource 是否删除源文件
         */
        void onConfirm(boolean deleteSource);
    }

    /**
     * newInstance reads these fields directly; there are no setters, so they are filled from
     * within the same package.
     */
    public static final class DeleteDialogParams {
        String title;
        String rightText;
        String leftText;
    }
}
