/*
 * Draws a divider under each data row of the info list and reserves room for it. For each visible
 * child it finds the data position and uses the last-seen divider when the next item is flagged
 * lastSee. It places the divider just below the child. Where an operation item meets a regular one
 * the divider spans the full width; elsewhere it is inset by the list margins. The same two
 * drawables serve every row, and their bounds are reset before each draw.
 */
package com.baidu.browser.inter.content.infos.view.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.divider.DividerItemDecoration;
import com.baidu.browser.inter.content.common.view.divider.LastSeenDrawable;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.content.infos.view.adapter.InfoAdapter;
import com.baidu.browser.inter.widget.recyclerview.loadable.DividerDecoration;
import com.baidu.browser.inter.widget.recyclerview.loadable.LoadableViewHolder;
import com.baidu.browser.util.app.AppContextHolder;

public final class InfoItemDecoration extends DividerItemDecoration {

  /**
   * Read once when the class loads, so the app context must be ready before first use.
   */
  private static final int leftMargin;
  private static final int rightMargin;

  private InfoAdapter adapter;
  private Drawable lastSeenDivider;
  private Drawable divider;

  static {
    Resources res = AppContextHolder.getAppContext().getResources();
    leftMargin = res.getDimensionPixelOffset(R.dimen.info_list_item_left_margin);
    rightMargin = res.getDimensionPixelOffset(R.dimen.info_list_item_right_margin);
  }

  public InfoItemDecoration(InfoAdapter adapter) {
    super(AppContextHolder.getAppContext());
    this.adapter = adapter;
    this.lastSeenDivider = new LastSeenDrawable();
    this.divider = new DividerDecoration.DividerDrawable();
  }

  @Override
  public final void drawHorizontal(Canvas canvas,
                                   RecyclerView parent) {
    final int left = leftMargin;
    final int right = parent.getWidth() - rightMargin;

    final int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++) {
      final View child = parent.getChildAt(i);
      RecyclerView.ViewHolder vh = parent.getChildViewHolder(child);

      if (vh instanceof LoadableViewHolder) {
        // No divider for loadable view holders.
        continue;
      }

      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.
          getLayoutParams();

      final int dpo = adapter.toDataPosition(vh.getAdapterPosition());
      Drawable divider = getDivider(dpo);
      // Adding the translation keeps the divider under its child while the child is animated.
      final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.
          getTranslationY(child));
      final int bottom = top + divider.getIntrinsicHeight();

      boolean fullWidth = false;

      int size = adapter.items.size();

      boolean isOperationPosition = false;
      if (0 <= dpo && dpo < size) {
        isOperationPosition = adapter.items.get(dpo).isOperationInfo();
      }

      boolean isNextOperationPosition = false;

      // For the last item the next index is out of range, so the next item counts as not an
      // operation item.
      if (0 <= dpo + 1 && dpo + 1 < size) {
        isNextOperationPosition = adapter.items.get(dpo + 1).isOperationInfo();
      }

      // E.g. a regular item above an operation item gives false ^ true, so full width; two
      // operation items in a row give true ^ true, so inset.
      if ((isOperationPosition ^ isNextOperationPosition)) {
          fullWidth = true;
      }

      if (fullWidth) {
        divider.setBounds(0, top, parent.getWidth(), bottom);
      } else {
        divider.setBounds(left, top, right, bottom);
      }

      divider.draw(canvas);
    }
  }

  private Drawable getDivider(Integer dpo) {
    if (dpo == null) {
      return divider;
    }

    // The divider under a row depends on the row after it, so the last data row gets the plain
    // divider.
    if (dpo + 1 < adapter.items.size()) {
      InfoVO target = adapter.items.get(dpo + 1);
      return target.isLastSee() ? lastSeenDivider : divider;
    }

    return divider;
  }

  @Override
  public final void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
    // Only the bottom gets an offset, equal to the height of the divider chosen for this position.
    outRect.set(0, 0, 0, getDivider(position).getIntrinsicHeight());
  }
}
