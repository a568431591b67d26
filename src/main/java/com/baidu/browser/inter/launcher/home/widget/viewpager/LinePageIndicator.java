/*
 * Draws one horizontal line per page of a ViewPager, centred in the view, with the current page's
 * line in the selected color. setViewPager registers the indicator as the pager's page-change
 * listener; onPageSelected then stores the page and redraws. The page count is read from the
 * pager's adapter on every draw.
 */
package com.baidu.browser.inter.launcher.home.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.browser.inter.R;

/**
 * Page indicator drawing one short line per page, centred, with the current page's line
 * highlighted.
 */
public class LinePageIndicator extends View implements PageIndicator {

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gapWidth;

    private ViewPager viewPager;
    private int currentPage;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density; at density 2 a line is 32px long, the gap 12px and
        // the stroke 4px.
        float density = getResources().getDisplayMetrics().density;
        lineWidth = 16 * density;
        gapWidth = 6 * density;
        normalPaint.setStrokeWidth(2 * density);
        normalPaint.setColor(ContextCompat.getColor(context, R.color.indicator_line_color));
        selectedPaint.setStrokeWidth(2 * density);
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.indicator_line_selected_color));
    }

    /**
     * Follows the given pager from now on: its page count and its current page.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // The pager must be non-null; null throws NullPointerException here.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter or no pages nothing is drawn.
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // With 3 pages, 32px lines and 12px gaps: total 3*32 + 2*12 = 120; in a 400px view left is
        // 140 and lines start at 140, 184 and 228.
        float total = count * lineWidth + (count - 1) * gapWidth;
        float left = (getWidth() - total) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float start = left + i * (lineWidth + gapWidth);
            canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? selectedPaint : normalPaint);
        }
    }

    /**
     * Scroll progress is ignored, so the highlight moves only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
