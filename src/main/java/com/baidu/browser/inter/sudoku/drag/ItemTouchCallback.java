/*
 * Turns ItemTouchHelper gestures into ItemMoveListener calls. In a grid layout, rows can be
 * dragged in all four directions and cannot be swiped. In any other layout they can be swiped
 * toward the start or end and cannot be dragged. Long-press drag and view swipe are both turned
 * off, so the helper starts neither gesture by itself, and each must be started explicitly, for
 * example with ItemTouchHelper.startDrag. Moves are accepted only between rows of the same view
 * type.
 */
package com.baidu.browser.inter.sudoku.drag;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Item Touch Callback
 */

public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    private ItemMoveListener listener;

    public ItemTouchCallback(ItemMoveListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final int getMovementFlags(final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        int dragFlags = 0;
        int swipeFlags = 0;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // if LayoutManager is GridLayoutManager
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // For example, with a LinearLayoutManager dragFlags stays 0, so no drag direction is
            // allowed and only START and END swipes are set.
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Returning false rejects this target, so the data is left untouched and the dragged row
        // keeps its place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        if (listener != null) {
            // Both positions come from getAdapterPosition at the moment of the move.
            listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }

        // Returning true tells ItemTouchHelper that the move took place, so the drag continues
        // from the target's position.
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped row's current adapter position is passed on for removal.
        listener.onItemRemoved(viewHolder.getAdapterPosition());
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }
}
