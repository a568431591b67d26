/*
 * Draws a marker made of centred text with a horizontal rule on each side. The text, colour, size
 * and padding are loaded from app resources once, when the class loads, so the app context must be
 * available before first use. setBounds splits the width into rectangles for the left rule, the
 * text and the right rule. draw reads those rectangles, so bounds must be set before the first
 * draw.
 */
package com.baidu.browser.inter.content.common.view.divider;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.app.AppContextHolder;

public final class LastSeenDrawable extends Drawable {

  private static final String TEXT;
  private static final int sourceColor;
  private static final int textSize;
  private static final int padding;

  static {
    Resources resources = AppContextHolder.getAppContext().getResources();
    TEXT = resources.getString(R.string.list_last_see_text);
    sourceColor = ContextCompat.getColor(AppContextHolder.getAppContext(), R.color.info_list_source_color);
    textSize = resources.getDimensionPixelOffset(R.dimen.info_list_last_see_front);
    padding = resources.getDimensionPixelSize(R.dimen.info_list_last_see_padding);
  }

  /**
   * Measured text height; it is reported as the intrinsic height and used as the minimum bounds
   * height.
   */
  private int textHeight = 0;

  private Rect textBounds;
  private RectF leftRect;
  private RectF rightRect;
  private RectF textRect;

  private Paint paint = new Paint();

  public LastSeenDrawable() {
    paint.setAntiAlias(true);
    paint.setColor(sourceColor);
    paint.setTypeface(Typeface.create("sans-serif-light", Typeface.ITALIC));
    paint.setTextSize(textSize);
    paint.setTextAlign(Paint.Align.LEFT);
    textBounds = new Rect();
    // 获取文本的宽高
    paint.getTextBounds(TEXT, 0, TEXT.length(), textBounds);
    textHeight = textBounds.height();
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.save();
    // Each rule is a line at the vertical middle of its own rectangle.
    canvas.drawLine(leftRect.left, leftRect.top + (leftRect.bottom - leftRect.top) / 2f, leftRect.right,
        leftRect.top + (leftRect.bottom - leftRect.top) / 2f, paint);
    canvas.drawLine(rightRect.left, rightRect.top + (rightRect.bottom - rightRect.top) / 2f, rightRect.right,
        rightRect.top + (rightRect.bottom - rightRect.top) / 2f, paint);
    // The baseline is the rectangle's middle plus half the text height, which roughly centres the
    // text; textBounds.height() / 2 uses integer division.
    canvas.drawText(TEXT, textRect.left, textRect.top + textRect.height() / 2f
        + textBounds.height() / 2, paint);
    canvas.restore();
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    return PixelFormat.UNKNOWN;
  }

  @Override
  public int getIntrinsicHeight() {
    return textHeight;
  }

  @Override public void setBounds(int left, int top, int right, int bottom) {
    // Bounds shorter than the text are grown: with top 0, bottom 5 and text height 20, bottom
    // becomes 20.
    if (bottom - top <= textHeight) {
      bottom = top + textHeight;
    }

    super.setBounds(left, top, right, bottom);
    // Example: bounds 0 to 400, padding 10 and text width 100 give drawWidth 280, a left rule from
    // 0 to 140, text from 150 to 250 and a right rule from 260 to 400.
    int drawWidth = (right - left - (padding * 2) - textBounds.width());
    // 计算左半边矩形的大小
    leftRect
        = new RectF(left, top, drawWidth / 2 + left, bottom);
    // 计算文本的范围
    textRect =
        new RectF((int) (leftRect.right + padding),
            top,
            (int) (leftRect.right + padding + textBounds.width()),
            bottom);
    // 计算右半边矩形的大小
    rightRect
        = new RectF((int) (textRect.right + padding), top, right, bottom);
  }
}
