/*
 * Holds the edit-mode flag for the bookmark and history screen and forwards each change to an
 * EditModeView: entering edit mode calls onEditStarted, and leaving it calls onEditFinished. The
 * flag is stored even when no view is attached, and setEditing notifies the view on every call,
 * even when the value is unchanged.
 */
package com.baidu.browser.inter.bookmark.presenter;

import com.baidu.browser.inter.bookmark.view.EditModeView;

/**
 * 编辑模式切换presenter
 *
 */
public final class EditStatePresenter {

    private EditModeView view;
    private boolean editing;

    public EditStatePresenter(EditModeView view) {
        this.view = view;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        if (view != null) {
            if (editing) {
                view.onEditStarted();
            } else {
                view.onEditFinished();
            }
        }
        this.editing = editing;
    }

    public void setSelectionEnabled(boolean isEnabled) {
        if (view != null) {
            view.onSelectionChanged(isEnabled);
        }
    }

    public void resetView() {
        if (view != null) {
            view.onInitPages();
        }
    }

    public void detachView() {
        view = null;
    }
}
