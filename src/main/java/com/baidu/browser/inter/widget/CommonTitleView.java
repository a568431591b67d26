/*
 * Title bar built from common_title_layout: a title text between a left container and a right
 * container. By default the left container acts as a back button, and the right container can show
 * text, an image or a custom view. The child each container holds right after inflation is kept as
 * its default view, which resetLeft puts back. Replacing a container's view drops its click
 * listener, so listeners must be set after setLeftView, setRightView, setRightTxt or setRightImg.
 */
package com.baidu.browser.inter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.browser.inter.R;

public class CommonTitleView extends FrameLayout {
    private ViewGroup leftContainer;
    private ViewGroup rightContainer;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightImage;


    private View leftView;
    private View rightView;

    /**
     * Back action for the left side: it forwards to onBackPressed only when the view's context is
     * a FragmentActivity, and with any other context the click does nothing.
     */
    private OnClickListener backClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getContext() instanceof FragmentActivity) {
                ((FragmentActivity) getContext()).onBackPressed();
            }
        }
    };

    public CommonTitleView(Context context) {
        this(context, null);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.common_title_layout, this, true);
        leftContainer = (ViewGroup) findViewById(R.id.rl_left_container);
        rightContainer = (ViewGroup) findViewById(R.id.rl_right_container);

        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightImage = (ImageView) findViewById(R.id.img_right);

        leftContainer.setOnClickListener(backClickListener);

        // A default view is recorded only when a container holds exactly one child; otherwise it
        // stays null.
        if (leftContainer.getChildCount() == 1) {
            leftView = leftContainer.getChildAt(0);
        }

        if (rightContainer.getChildCount() == 1) {
            rightView = rightContainer.getChildAt(0);
        }
    }

    /**
     * Returns the bar to its default state: the default left view, visible and with the back
     * action, and the right side reset as well.
     */
    public final void resetLeft() {
        setLeftView(leftView);
        leftContainer.setVisibility(VISIBLE);
        leftContainer.setOnClickListener(backClickListener);
        resetRight();
    }

    /**
     * Puts back the default right view, then hides the container, the right text and the right
     * image, and removes the container's listener.
     */
    private void resetRight() {
        setRightView(rightView);
        rightContainer.setVisibility(GONE);
        rightContainer.setOnClickListener(null);
        rightText.setVisibility(GONE);
        rightImage.setVisibility(GONE);
    }

    public void setLeftVisibility(int visibility) {
        leftContainer.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        rightContainer.setVisibility(visibility);
    }

    public void setLeftView(View v) {
        leftContainer.setOnClickListener(null);
        leftContainer.removeAllViews();
        leftContainer.addView(v);
    }

    public void setRightView(View v) {
        rightContainer.setOnClickListener(null);
        rightContainer.removeAllViews();
        rightContainer.addView(v);
    }

    /**
     * resetRight hides the image first, so showing text this way leaves any right image hidden.
     */
    public void setRightTxt(String txt) {
        resetRight();
        rightContainer.setVisibility(VISIBLE);
        rightText.setVisibility(VISIBLE);
        rightText.setText(txt);
    }

    public void setRightImg(Drawable drawable) {
        resetRight();
        rightContainer.setVisibility(VISIBLE);
        rightImage.setVisibility(VISIBLE);
        rightImage.setImageDrawable(drawable);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftContainer.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightContainer.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
