/*
 * View holder that registers itself with a SelectionManager under its current adapter position on
 * each rebind, so the manager caches it and immediately applies the stored selection state to it.
 */
package com.baidu.browser.inter.widget.recyclerview.selection;

import android.support.v7.widget.RebindReportingHolder;
import android.view.View;

public abstract class  BaseSelectionViewHolder extends RebindReportingHolder implements Selectable {

    private final SelectionManager selectionManager;

    public BaseSelectionViewHolder(View itemView, SelectionManager selectionManager) {
        super(itemView);
        this.selectionManager = selectionManager;
    }

    @Override
    protected void onRebind() {
        int position = getAdapterPosition();
        selectionManager.register(this, position);
    }
}
