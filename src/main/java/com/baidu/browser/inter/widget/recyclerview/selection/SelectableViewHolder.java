/*
 * Holder that keeps its own selected and checked flags and reports changes to subclasses through
 * the two abstract hooks.
 */
package com.baidu.browser.inter.widget.recyclerview.selection;

import android.view.View;

public abstract class SelectableViewHolder extends BaseSelectionViewHolder implements Selectable {

    private boolean selected = false;
    private boolean checked = false;

    private SelectionManager selectionManager;

    public SelectableViewHolder(View itemView, SelectionManager selectionManager) {
        super(itemView, selectionManager);
        this.selectionManager = selectionManager;
    }

    @Override
    public final void setChecked(boolean checked) {
        this.checked = checked;
        // Runs on every call, even when the value is unchanged, so subclasses redraw the checked
        // state each time the manager refreshes this holder.
        onCheckedChanged(this.checked);
    }

    @Override
    public final void setSelected(boolean selected) {
        boolean anyChange = this.selected != selected;
        this.selected = selected;
        // Only a real change reaches onSelectedChanged.
        if (anyChange) {
            onSelectedChanged(this.selected);
        }
    }

    public final boolean isSelected() {
        return this.selected;
    }

    protected abstract void onSelectedChanged(boolean selected);
    protected abstract void onCheckedChanged(boolean checked);
}
