/*
 * Callbacks that ItemTouchCallback makes to change the data behind the list: one for a drag
 * between two positions and one for a swipe that removes a row.
 */
package com.baidu.browser.inter.sudoku.drag;

/**
 * Implemented by {@link com.baidu.browser.inter.sudoku.adapter.SudokuAdapter}
 */
public interface ItemMoveListener {

    void onItemMoved(int fromPos, int toPos);

    void onItemRemoved(int adapterPosition);

}
