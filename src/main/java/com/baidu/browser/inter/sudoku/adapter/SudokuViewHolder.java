/*
 * Holds the icon and title views of one Sudoku row. They are looked up once, when the holder is
 * created, so SudokuAdapter can fill them on every bind without searching the view tree again.
 */
package com.baidu.browser.inter.sudoku.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;

/**
 * Sudoku View Holder
 */

public final class SudokuViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView nameView;

    public SudokuViewHolder(View view) {
        super(view);

        this.iconView = (ImageView) view.findViewById(R.id.iv_square_icon);
        this.nameView = (TextView) view.findViewById(R.id.tv_square_name);
    }
}
