/*
 * Draws a horizontal divider line under each list row except the loading and load-more rows, and
 * only while the list's adapter is a LoadableAdapter. getItemOffsets reserves a bottom gap as tall
 * as the divider width, and onDraw paints a DividerDrawable into that gap from each child's
 * current bottom edge. Both methods must therefore agree on the same height. Colour and width come
 * from app resources once, when the class is first loaded.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.app.AppContextHolder;

public final class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Read in a static initializer, so the application context must be available before this class
     * is first used; later resource changes are not picked up.
     */
    private static final int dividerColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.list_divider_color);
    private static final int dividerWidth
            = AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.list_divider_width);

    private DividerDrawable divider;

    public DividerDecoration() {
        divider = new DividerDrawable();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof LoadableAdapter) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (!(parent.getChildViewHolder(child) instanceof LoadableViewHolder)) {
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Adding the translation keeps the line attached to rows that are animating;
                    // e.g. bottom 200, margin 4 and translationY -10.4 give top 194.
                    final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                    final int bottom = top + divider.getIntrinsicHeight();
                    divider.setBounds(0, top, parent.getWidth(), bottom);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof LoadableAdapter
                && !(parent.getChildViewHolder(view) instanceof LoadableViewHolder)) {
            // Only the bottom is set, so divider space goes below each data row and none below the
            // loading or footer rows.
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    public static final class DividerDrawable extends Drawable {

        private Paint paint;

        public DividerDrawable() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(dividerColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dividerWidth);
            // A square cap extends the stroke half its width past each end of the line.
            paint.setStrokeCap(Paint.Cap.SQUARE);
        }

        @Override
        public final void draw(Canvas canvas) {
            final Rect bounds = getBounds();
            // Bounds 100..101 give 100.5, so a one-pixel stroke fills the band's row.
            final float centerY = (bounds.bottom + bounds.top) / 2f;
            canvas.save();
            canvas.drawLine(bounds.left, centerY, bounds.right, centerY, paint);
            canvas.restore();
        }

        /**
         * Alpha and colour filter calls are ignored, so the paint keeps its resource colour.
         */
        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
        }

        @Override
        public final int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public final int getIntrinsicHeight() {
            return dividerWidth;
        }
    }
}
