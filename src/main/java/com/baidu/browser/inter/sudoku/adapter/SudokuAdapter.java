/*
 * Backs a RecyclerView of Sudoku items, each drawn as an icon plus a title from
 * square_drag_list_item. The adapter keeps its own copy of the list it is given, and the
 * ItemMoveListener callbacks from ItemTouchCallback reorder or remove entries in that copy and
 * notify the view so the change animates. Click and touch listeners are attached when a row is
 * bound, so a listener set later reaches only rows bound after that. Each item supplies its own
 * view type, which ItemTouchCallback uses to refuse moves between types.
 */
package com.baidu.browser.inter.sudoku.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.sudoku.drag.ItemMoveListener;
import com.baidu.browser.inter.sudoku.model.Sudoku;
import com.baidu.browser.widget.imageview.BdImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sudoku Adapter
 */

public final class SudokuAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    private Context context;
    /**
     * This is the adapter's own copy after construction. setSudokus instead stores the given list
     * itself, so afterwards the adapter and the caller share one list.
     */
    private List<Sudoku> sudokus;
    /**
     * These listeners are read in onBindViewHolder. When one is null, binding leaves the item
     * view's existing handler as it was.
     */
    ItemClickListener clickListener;
    TouchListener touchListener;
    private LongPressListener longPressListener;

    @Override
    public final long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public final int getItemCount() {
        return sudokus.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each item's viewType is returned as it is. onCreateViewHolder ignores it and inflates
        // the same layout for every type.
        return sudokus.get(position).viewType;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SudokuViewHolder(LayoutInflater.from(context).inflate(R.layout.square_drag_list_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only SudokuViewHolder instances.
        final SudokuViewHolder viewHolder = (SudokuViewHolder) holder;
        final Sudoku sudoku = sudokus.get(position);

        if (touchListener != null) {
            viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    // The return value decides whether the touch is consumed. If the touch
                    // callback returns true, the click listener below never sees that gesture.
                    return touchListener.onTouch(viewHolder, motionEvent);
                }
            });
        }

        if (clickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The click handler captures the item bound to this holder. notifyItemMoved
                    // moves the holder together with its item, so the captured item still matches
                    // the row after a drag.
                    clickListener.onItemClick(sudoku);
                }
            });
        }

        if (longPressListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    return false;
                }
            });
        }

        viewHolder.nameView.setText(sudoku.title);
        BdImageLoader.load(context, viewHolder.iconView, sudoku.iconUrl);
    }

    public SudokuAdapter(Context context, @NonNull List<Sudoku> sudokus) {
        this.context = context;
        // Because the list is copied, the moves and removals below change only the adapter's list,
        // not the caller's.
        this.sudokus = new ArrayList<>();
        this.sudokus.addAll(sudokus);
    }

    public final void setSudokus(List<Sudoku> sudokus) {
        this.sudokus = sudokus;
    }

    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // The list entries are swapped first, so the data already matches the new positions when
        // the view is told about the move.
        Collections.swap(sudokus, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final void onItemRemoved(int position) {
        // The item is removed before the notify call, so getItemCount already returns the smaller
        // size when the RecyclerView lays out again.
        sudokus.remove(position);
        notifyItemRemoved(position);
    }

    public final void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setLongPressListener(LongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    public final void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface ItemClickListener {
        void onItemClick(Sudoku sudoku);
    }

    public interface LongPressListener {

    }

    public interface TouchListener {
        boolean onTouch(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent);
    }
}
