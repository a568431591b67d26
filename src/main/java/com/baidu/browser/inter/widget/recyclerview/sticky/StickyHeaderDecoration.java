/*
 * Draws a header above the first row of each section, where neighbouring rows with equal
 * StickyAdapter ids form a section, and keeps the first visible row's header pinned to the top of
 * the list. getItemOffsets opens a gap above each section's first row, and onDrawOver paints the
 * headers over the rows. Both use the same cached header views, created, bound and measured once
 * per id. When the next section's header reaches the pinned one, the pinned header is drawn
 * shifted up so it appears pushed off.
 */
package com.baidu.browser.inter.widget.recyclerview.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyAdapter adapter;
    /**
     * One holder per section id; a header is never rebound, so changed header content for the same
     * id is not shown.
     */
    private Map<Long, RecyclerView.ViewHolder> headerCache;
    private boolean fixedHeight;

    public StickyHeaderDecoration(StickyAdapter adapter) {
        this.adapter = adapter;
        headerCache = new HashMap<>();
        fixedHeight = false;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position get no gap.
        if (RecyclerView.NO_POSITION != position && isHeaderPosition(position)) {
            RecyclerView.ViewHolder holder = getHeaderHolder(parent, position);
            int headerHeight = getHeaderHeight(holder.itemView);
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private boolean isHeaderPosition(int position) {
        // Position 0 always starts a section; any other row starts one when its id differs from
        // the previous row's.
        return position == 0 || adapter.getItemId(position) != adapter.getItemId(position - 1);
    }

    private RecyclerView.ViewHolder getHeaderHolder(RecyclerView container, int position) {
        long id = adapter.getItemId(position);
        RecyclerView.ViewHolder holder;
        if (headerCache.containsKey(id)) {   // cached header
            holder = headerCache.get(id);
        } else {   // generate header from adapter
            holder = adapter.createViewHolder(container);
            View itemView = holder.itemView;
            adapter.bindViewHolder(holder, position);

            // For each view, measure & layout its own height
            int widthSpec = View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(container.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    container.getPaddingLeft() + container.getPaddingRight(),
                    itemView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    container.getPaddingTop() + container.getPaddingBottom(),
                    itemView.getLayoutParams().height);
            itemView.measure(childWidth, childHeight);
            // Laying out at the origin gives getHeight a value for the later offset and drawing
            // steps.
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            headerCache.put(id, holder); // cache on first use
        }
        return holder;
    }


    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            // The first visible child is handled even mid-section, since its section's header must
            // stay pinned.
            if (position != RecyclerView.NO_POSITION && (i == 0 || isHeaderPosition(position))) {
                RecyclerView.ViewHolder holder = getHeaderHolder(parent, position);
                View headerView = holder.itemView;
                c.save();

                final int left = view.getLeft();
                int headerHeight = getHeaderHeight(headerView);
                int top = (int) view.getY() - headerHeight;
                if (i == 0) { // The first visible child always shows its group's header, pinned at the top
                    final int nextPosition = i + 1;
                    int childCount = parent.getChildCount();
                    long currentGroup = adapter.getItemId(position);
                    boolean pushedUp = false;
                    for (int j = nextPosition; j < childCount; j++) { // Compare from top to bottom
                        View childView = parent.getChildAt(j);
                        int childAdapterPosition = parent.getChildAdapterPosition(childView);
                        if (childAdapterPosition != RecyclerView.NO_POSITION) {
                            long nextGroup = adapter.getItemId(childAdapterPosition);
                            if (nextGroup != currentGroup) {  // Compare with current item to get the next group
                                // The next group's header pushes this one up.
                                int nextTop = (int) childView.getY() - (headerHeight + getHeaderHolder(parent, childAdapterPosition).itemView.getHeight());
                                // E.g. both headers 40 high and the next section's first row at y
                                // 60: 60 - 80 = -20, so this header is drawn 20 pixels above the
                                // top.
                                if (nextTop < 0) {
                                    top = nextTop;
                                    pushedUp = true;
                                }
                                break;
                            }
                        }
                    }
                    if (!pushedUp) {
                        // E.g. a first child at y -30 under a 40-high header gives -70, clamped to
                        // 0 to pin the header.
                        top = Math.max(0, top);
                    }
                }
                c.translate(left, top);
                headerView.setTranslationX(left);
                headerView.setTranslationY(top);
                headerView.draw(c);
                c.restore();
            }
        }
    }

    private int getHeaderHeight(View headerView) {
        // Returns 0 when fixedHeight is set, which leaves no gap above section rows.
        return fixedHeight ? 0 : headerView.getHeight();
    }
}
