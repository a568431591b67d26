/*
 * Draws the number of open tabs as text on top of the icon image, centred in a fixed text box that
 * sits inside a 48 by 48 icon in the middle of the view.
 */
package com.baidu.browser.inter.toolbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.DisplayUtils;
import com.baidu.browser.util.app.AppContextHolder;
import com.baidu.browser.widget.imageview.BdImageView;

/**
 * 多窗口数量图标控件
 *
 */
public class MultiWindowImageView extends BdImageView {

    /** 画笔对象，用以绘制Tab数量文字 */
    private Paint paint;

    /** Tab数量 */
    private int count = 1;

    /** 图标的基准宽、高 */
    private int iconWidth = 48;

    private int iconHeight = 48;

    /** Tab数量文字的宽、高 */
    private int textBoxWidth = 37;

    private int textBoxHeight = 35;

    /** 文字区域的纵向偏移 */
    private int offsetY = 11;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs 属性集合
     */
    public MultiWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setTextSize(DisplayUtils.dpToPx(AppContextHolder.getAppContext(), 13.0F));
        paint.setAntiAlias(true);
    }

    /**
     * 更新Tab数量
     *
     * @param count 新的Tab数量
     */
    public void setCount(int count) {
        // Only a changed count triggers a redraw.
        if (this.count != count) {
            this.count = count;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 根据是否按下，设置画笔颜色
        if (isPressed()) {
            paint.setColor(ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.search_bar_container_bg_color));
        } else {
            paint.setColor(0xff616161);
        }

        // 根据控件大小，把数量文字绘制在指定位置
        final String countStr = String.valueOf(count);
        final float textWidth = paint.measureText(countStr);
        // ascent is negative, so this sum is negative for usual fonts; subtracting it centres the
        // text vertically in the box. Example: ascent -12 and descent 3 give -9, so with box
        // height 35 the baseline lands 22 below iconTop.
        final float fontMetrics = paint.descent() + paint.ascent();

        final int iconLeft = (getWidth() - iconWidth) / 2;
        final int iconTop = (getHeight() - iconHeight) / 2 + offsetY;
        // Example: a view 96 wide gives iconLeft 24, and text 10 wide starts at 24 + (37 - 10) / 2
        // = 37.5, cut to 37.
        int textX = (int) (iconLeft + (textBoxWidth - textWidth) / 2.0);
        int textY = (int) (iconTop + (textBoxHeight - fontMetrics) / 2.0);

        canvas.drawText(countStr, textX, textY, paint);
    }

}
