/*
 * Draws the theme's list divider after each RecyclerView child and reserves room for it. The
 * constructor sets the orientation to vertical and nothing changes it. As a result, getItemOffsets
 * adds the divider height below each item, and onDraw draws full-width horizontal lines into that
 * gap.
 */
package com.baidu.browser.inter.content.common.view.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

  private static final int[] ATTRS = new int[]{
      android.R.attr.listDivider
  };

  protected Drawable mDivider;

  private int mOrientation;

  public DividerItemDecoration(Context context) {
    // Reads android:listDivider from the context's theme; recycle() returns the array to its pool,
    // so the drawable is taken out first.
    final TypedArray a = context.obtainStyledAttributes(ATTRS);
    mDivider = a.getDrawable(0);
    a.recycle();
    mOrientation = RecyclerView.VERTICAL;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent) {
    if (mOrientation == RecyclerView.VERTICAL) {
      drawHorizontal(c, parent);
    } else {
      drawVertical(c, parent);
    }
  }

  private void drawVertical(Canvas c, RecyclerView parent) {
    final int top = parent.getPaddingTop();
    final int bottom = parent.getHeight() - parent.getPaddingBottom();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
          child.getLayoutParams();
      // Each line starts just past the child's right margin and spans the parent's padded height.
      final int left = child.getRight() + params.rightMargin;
      final int right = left + mDivider.getIntrinsicHeight();
      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }

  public void drawHorizontal(Canvas c, RecyclerView parent) {
    final int left = parent.getPaddingLeft();
    final int right = parent.getWidth() - parent.getPaddingRight();

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
          child.getLayoutParams();
      // Example: a child with bottom 200, bottom margin 0 and a 2px divider gets bounds from 200
      // to 202, filling the space getItemOffsets added.
      final int top = child.getBottom() + params.bottomMargin;
      final int bottom = top + mDivider.getIntrinsicHeight();
      mDivider.setBounds(left, top, right, bottom);
      mDivider.draw(c);
    }
  }

  @Override
  public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
    if (mOrientation == RecyclerView.VERTICAL) {
      outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    } else {
      outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
    }
  }
}
