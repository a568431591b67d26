/*
 * An async image view whose measured size can keep a fixed ratio. With baseOn 1 the height follows
 * the width, and with baseOn 0 the width follows the height, in both cases multiplied by scale.
 * Both values can come from the BdImageView styleable attributes or from the setters.
 */
package com.baidu.browser.widget.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.baidu.browser.util.R;

public class BdImageView extends BdAsyncImageView {

    /**
     * A negative value means no ratio, so the view measures like a plain ImageView.
     */
    float scale = -1f;
    int baseOn = 1;

    public BdImageView(Context context) {
        super(context);
    }

    public BdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.BdImageView, 0, 0);
        try {
            baseOn = typedArray.getInt(R.styleable.BdImageView_base_on, 1);
            scale = typedArray.getFloat(R.styleable.BdImageView_scale, -1f);
        } finally {
            typedArray.recycle();
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setBaseOn(int base) {
        this.baseOn = base;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A baseOn value other than 0 or 1 also falls back to normal measuring.
        if (scale < 0 || baseOn < 0 || baseOn > 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (1 == baseOn) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            // A width of 300 and a scale of 0.5 give a height of 150; the product is truncated
            // toward zero.
            int height = (int) (width * scale);
            setMeasuredDimension(width, height);
        } else {
            int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
            int width = (int) (height * scale);
            setMeasuredDimension(width, height);
        }
    }
}
