/*
 * A base DialogFragment for the browser's dialogs. Subclasses supply a layout id and a
 * bindDialogContent method: onCreateView inflates the layout, and onActivityCreated passes the
 * resulting view to bindDialogContent. onStart sizes the window with getWidth, positions it with
 * getGravity and clears its background. The showing flag, set by show and cleared in onDismiss,
 * keeps one instance from being shown twice, and showDialog supplies a tag unique to each
 * instance.
 */
package com.baidu.browser.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BrowserDialogFragment extends DialogFragment {

    protected Activity activity;

    private final String tag;
    private DialogInterface.OnDismissListener dismissListener;

    private boolean showing = false;

    public BrowserDialogFragment() {
        // The simple class name plus hashCode gives each instance its own tag, so two dialogs of
        // the same class do not share one.
        tag = getClass().getSimpleName() + hashCode();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title bar, so the layout supplies everything. The retained instance
        // survives configuration changes, which onDestroyView depends on.
        setStyle(STYLE_NO_TITLE, 0);
        setRetainInstance(true);
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A layout id of 0 produces no view, and bindDialogContent then receives null.
        return getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bindDialogContent(this.getView());
    }

    protected abstract int getLayoutId();

    protected abstract void bindDialogContent(@Nullable View view);

    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is configured before super.onStart shows the dialog.
            dialog.getWindow().setLayout(this.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets only the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(this.getGravity());
        }

        super.onStart();
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void show(FragmentManager manager, String tag) {
        // A second call while the dialog is showing does nothing.
        if (!showing) {
            try {
                // try show
                super.show(manager, tag);
            } catch (IllegalStateException e) {
                // if failed, add fragment directly.
                FragmentTransaction ft = manager.beginTransaction();
                // This path runs when show throws IllegalStateException, for instance after the
                // activity has saved its state. The fragment is added with no tag, and the commit
                // accepts losing state.
                ft.add(this, null);
                ft.commitAllowingStateLoss();
            }

            showing = true;
        }
    }

    public final void showDialog(FragmentActivity activity) {
        // A finishing activity gets no dialog, and showing stays false.
        if (!activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), this.tag);
        }
    }

    @Override
    public void onDestroyView() {
        // A configuration change closes the retained fragment's window and shows a new one; that
        // close is no dismissal, so it must not reach onDismiss.
        if (getDialog() != null && getRetainInstance() && getActivity().isChangingConfigurations()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void onDismiss(DialogInterface dialog) {
        // Clearing showing here lets the same instance be shown again. The outside listener is
        // called only after the fragment's own dismiss handling has run.
        this.showing = false;
        this.activity = null;
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
    }

    public final void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void onDestroy() {
        // Dropping the listener here means it is not held beyond the fragment's life.
        this.activity = null;
        this.dismissListener = null;
        super.onDestroy();
    }


    public void dismiss() {
        // Allowing state loss lets dismiss run even after the activity has saved its state, where
        // a plain dismiss would throw.
        super.dismissAllowingStateLoss();
    }

    public final boolean isShowing() {
        return this.showing;
    }
}
