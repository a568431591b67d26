/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties the field when that icon is tapped. init picks the icon, hides it and registers the view
 * as its own focus and text listener. onFocusChange and onTextChanged then toggle the icon through
 * setClearDrawableVisibility, both reading the shared focused flag. Focus also drives the soft
 * keyboard: gaining it posts showImeRunnable, and losing it cancels that post and hides the
 * keyboard.
 */
package com.baidu.browser.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.baidu.browser.util.R;
import com.baidu.browser.util.KeyboardUtils;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right-hand compound drawable, so an icon set in the layout takes
        // precedence over the default selector.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.clear_edittext_clear_selector);
        }
        // setCompoundDrawables draws a drawable at its own bounds, so the icon needs its intrinsic
        // size set here or it may take up no space.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearDrawableVisibility(false);

        // A View holds only one focus listener, so an outside call to setOnFocusChangeListener
        // replaces this one, and the icon and keyboard stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(null);
        } else {
            setBackground(null);
        }

        setIncludeFontPadding(false);
        // Top and bottom padding are zeroed while left and right are kept. Together with the
        // removed background and font padding, this keeps the text tight within the height the
        // parent gives.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is null while the icon is hidden, so a tap in that spot clears
            // nothing unless the icon is showing.
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int bitmapHeight = drawable.getBounds().height();
                int top = (getHeight() - bitmapHeight) / 2;
                // The hit box runs from the left edge of the drawable area to the inner edge of
                // the right padding. Example: width 400, right padding 10, a 40-pixel icon and 8
                // of drawable padding give a total right padding of 58, so x must fall between 342
                // and 390. With height 100, top is 30 and y must lie between 30 and 70.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                boolean isInnerHeight = (y > top) && (y < (top + bitmapHeight));
                if (isInnerWidth && isInnerHeight) {
                    setText("");
                }
            }
        }

        // The event always reaches EditText as well, so a tap on the icon still moves focus and
        // the cursor.
        return super.onTouchEvent(event);
    }

    private void setClearDrawableVisibility(boolean isVisible) {
        Drawable[] compounds = getCompoundDrawables();
        Drawable rightDrawable = isVisible ? clearDrawable : null;
        setCompoundDrawables(compounds[0], compounds[1], rightDrawable, compounds[3]);
    }

    /**
     * Starts false, so text set before the view gains focus never brings up the icon.
     */
    private boolean focused;

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        setClearDrawableVisibility(focused && getText().length() > 0);
        if (hasFocus) {
            setImeVisibility(true);
        } else {
            setImeVisibility(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text made only of whitespace counts as empty here.
        boolean hasText = s != null && !TextUtils.isEmpty(s.toString().trim());
        setClearDrawableVisibility(focused && hasText);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setImeVisibility(final boolean visible) {
        if (visible) {
            // Posting defers the keyboard request until after the current focus change has been
            // handled.
            post(showImeRunnable);
        } else {
            // Dropping a pending show first keeps a quick focus-then-blur from opening the
            // keyboard after it was hidden.
            removeCallbacks(showImeRunnable);
            KeyboardUtils.hideKeyboard(getContext(), this);
        }
    }

    private Runnable showImeRunnable = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            View view = ClearEditText.this;
            if (context == null || view == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    };

}
