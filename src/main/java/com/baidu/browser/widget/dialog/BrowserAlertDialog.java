/*
 * A two-button alert dialog built on BrowserDialogFragment. Builder collects the title, button
 * labels, listeners and visibility flags, and its show method passes itself to newInstance, which
 * stores it in the arguments Bundle under DIALOG_DATA. onCreate reads the builder back and copies
 * its listeners into fields. After the view is inflated, bindDialogContent fills the
 * common_alert_dialog layout from the builder, hides the parts that are absent and wires each
 * button to run its listener and then dismiss.
 */
package com.baidu.browser.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.util.R;
import com.baidu.browser.util.StringUtils;
import com.baidu.browser.util.app.AppContextHolder;

public class BrowserAlertDialog extends BrowserDialogFragment {

    private TextView leftButton;
    private TextView rightButton;
    private BrowserAlertDialog.Builder builder;
    private BrowserAlertDialog.ActionListener rightListener;
    private BrowserAlertDialog.ActionListener leftListener;
    private BrowserAlertDialog.DialogCallback callback;

    /**
     * Returns a fragment that is not yet on screen; the caller still has to call show or
     * showDialog on it.
     */
    public static BrowserAlertDialog newInstance(BrowserAlertDialog.Builder data) {
        Bundle b = new Bundle();
        b.putParcelable("DIALOG_DATA", data);
        BrowserAlertDialog dialog = new BrowserAlertDialog();
        dialog.setArguments(b);
        return dialog;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // If the arguments hold no builder, builder stays null and bindDialogContent binds
            // nothing, so the layout stays as inflated.
            this.builder = (BrowserAlertDialog.Builder) bundle.getParcelable("DIALOG_DATA");
            if (this.builder != null) {
                this.rightListener = this.builder.rightListener;
                this.leftListener = this.builder.leftListener;
                this.callback = this.builder.callback;
            }
        }

    }

    protected final int getLayoutId() {
        return R.layout.common_alert_dialog;
    }

    /**
     * Runs from onActivityCreated with the inflated view. An empty title leaves the layout's own
     * title text in place.
     */
    protected final void bindDialogContent(@Nullable View view) {
        if (view != null && this.builder != null) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            if (!StringUtils.isEmpty(this.builder.title)) {
                tvTitle.setText(this.builder.title);
            }

            TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
            if (!StringUtils.isEmpty(this.builder.message)) {
                tvMessage.setText(this.builder.message);
                tvMessage.setVisibility(View.VISIBLE);
                // With a message, the title drops its centering rule and the layout's other rules
                // position it; without a message, the title is centered in the whole dialog.
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            } else {
                tvMessage.setVisibility(View.GONE);
                titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            }

            leftButton = (TextView) view.findViewById(R.id.btn_left);
            if (this.builder.showLeft) {
                if (!StringUtils.isEmpty(this.builder.leftText)) {
                    leftButton.setText(this.builder.leftText);
                }

                // The dialog dismisses after the listener runs, whatever onAction returns, and
                // also when no listener was set.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        if (BrowserAlertDialog.this.leftListener != null) {
                            BrowserAlertDialog.this.leftListener.onAction();
                        }

                        dismiss();
                    }
                });
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.GONE);
            }

            rightButton = (TextView) view.findViewById(R.id.btn_right);
            if (this.builder.showRight) {
                if (!StringUtils.isEmpty(this.builder.rightText)) {
                    rightButton.setText(this.builder.rightText);
                }

                rightButton.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View v) {
                        if (BrowserAlertDialog.this.rightListener != null) {
                            BrowserAlertDialog.this.rightListener.onAction();
                        }
                        dismiss();
                    }
                });
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }

            // The divider between the buttons shows only when both buttons are shown. With exactly
            // one button it is hidden, and with neither its visibility from the layout is left
            // unchanged.
            if (this.builder.showLeft && this.builder.showRight) {
                view.findViewById(R.id.view_button_line).setVisibility(View.VISIBLE);
            } else if (this.builder.showLeft || this.builder.showRight) {
                view.findViewById(R.id.view_button_line).setVisibility(View.GONE);
            }

        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface DialogCallback {

    }

    public interface ActionListener {

        /**
         * Its boolean result is not read by this dialog.
         */
        boolean onAction();
    }

    /**
     * Parcelable so it can travel in the fragment arguments; CREATOR rebuilds it through the
     * Parcel constructor.
     */
    public static final class Builder implements Parcelable {
        public static final Creator<Builder> CREATOR = new Creator() {
            public BrowserAlertDialog.Builder createFromParcel(Parcel source) {
                return new BrowserAlertDialog.Builder(source);
            }

            public BrowserAlertDialog.Builder[] newArray(int size) {
                return new BrowserAlertDialog.Builder[size];
            }
        };
        String title;
        String message;
        String leftText;
        String rightText;
        BrowserAlertDialog.ActionListener leftListener;
        BrowserAlertDialog.ActionListener rightListener;
        DialogCallback callback;
        boolean showLeft;
        boolean showRight;

        /**
         * Both buttons start out shown, labelled with the app's cancel and ok strings, which are
         * read through AppContextHolder.
         */
        public Builder() {
            this.leftText = AppContextHolder.getAppContext().getString(R.string.common_action_cancel);
            this.rightText = AppContextHolder.getAppContext().getString(R.string.common_action_ok);
            this.showLeft = true;
            this.showRight = true;
        }

        /**
         * The defaults are set first and then overwritten by the values from the parcel, read in
         * the order writeToParcel wrote them.
         */
        protected Builder(Parcel in) {
            this.leftText = AppContextHolder.getAppContext().getString(R.string.common_action_cancel);
            this.rightText = AppContextHolder.getAppContext().getString(R.string.common_action_ok);
            this.showLeft = true;
            this.showRight = true;
            this.title = in.readString();
            this.message = in.readString();
            this.leftText = in.readString();
            this.rightText = in.readString();
            this.showLeft = in.readByte() != 0;
            this.showRight = in.readByte() != 0;
        }

        public final Builder setTitle(String titleString) {
            this.title = titleString;
            return this;
        }

        /**
         * Only the listener is taken and the label stays as it is; the button is shown only if
         * that label is non-empty. With the default constructor the label is the cancel string, so
         * this call shows the button.
         */
        public final Builder setLeftButton(ActionListener listener) {
            this.leftListener = listener;
            if (StringUtils.isEmpty(this.leftText)) {
                this.showLeft = false;
            } else {
                this.showLeft = true;
            }
            return this;
        }

        /**
         * Same rule as setLeftButton, applied to the right label, which defaults to the ok string.
         */
        public final Builder setRightButton(ActionListener listener) {
            this.rightListener = listener;
            if (StringUtils.isEmpty(this.rightText)) {
                this.showRight = false;
            } else {
                this.showRight = true;
            }
            return this;
        }

        /**
         * Builds the fragment without putting it on screen. If both buttons were turned off, both
         * are turned back on, so a dialog built here always has at least one button.
         */
        public final BrowserAlertDialog show() {
            if (!this.showLeft && !this.showRight) {
                this.showLeft = true;
                this.showRight = true;
            }

            return BrowserAlertDialog.newInstance(this);
        }

        public final int describeContents() {
            return 0;
        }

        /**
         * The field order here must match the reads in Builder(Parcel): title, message, left text,
         * right text, then the two flags written as bytes.
         */
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.message);
            dest.writeString(this.leftText);
            dest.writeString(this.rightText);
            dest.writeByte((byte) (this.showLeft ? 1 : 0));
            dest.writeByte((byte) (this.showRight ? 1 : 0));
        }

    }
}
