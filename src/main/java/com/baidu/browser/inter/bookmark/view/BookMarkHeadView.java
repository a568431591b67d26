/*
 * Header bar with a left image, a centre title and a right image, inflated from a layout and
 * optionally preset from the BookMarkHeaderView styled attributes. The constructor only reads the
 * attribute values into fields. The child views are looked up and filled in onFinishInflate, so
 * the image and title setters need that step to have run first. Clicks on either image go to a
 * single OnHeaderViewClickListener.
 */
package com.baidu.browser.inter.bookmark.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.inter.R;

public class BookMarkHeadView extends RelativeLayout implements View.OnClickListener{

    private ImageView leftImage,rightImage;
    private Drawable leftDrawable,rightDrawable;
    private TextView titleText;
    private String title;

    public OnHeaderViewClickListener headerListener;

    public BookMarkHeadView(Context context) {
        this(context, null);
    }

    public BookMarkHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookMarkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The TypedArray is recycled in the finally block, so it is released even if inflation
        // throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookMarkHeaderView);
        try {
            // Passing true attaches the inflated children directly under this layout; they are
            // looked up later, in onFinishInflate.
            LayoutInflater.from(getContext()).inflate(R.layout.bookmark_head_view_layout, this, true);
            leftDrawable = a.getDrawable(R.styleable.BookMarkHeaderView_headLeftSrc);
            title = a.getString(R.styleable.BookMarkHeaderView_headMidTitle);
            rightDrawable = a.getDrawable(R.styleable.BookMarkHeaderView_headRightSrc);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftImage = (ImageView)findViewById(R.id.header_left_img);
        titleText = (TextView) findViewById(R.id.header_title);
        rightImage = (ImageView) findViewById(R.id.header_right_img);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        // An attribute left unset in XML keeps whatever image or text the inflated layout already
        // has.
        if(leftDrawable != null) {
            leftImage.setImageDrawable(leftDrawable);
        }
        if(title != null) {
            titleText.setText(title);
        }
        if(rightDrawable != null) {
            rightImage.setImageDrawable(rightDrawable);
        }
    }

    public void setLeftImgDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
    }

    public void setRightImgDrawable(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }

    public void setLeftImgSrc(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImgSrc(@DrawableRes int resId) {
        rightImage.setImageResource(resId);
    }

    public void setTitle(String titleStr) {
        // A null title is ignored, so the current text stays.
        if(titleStr != null) {
            titleText.setText(titleStr);
        }
    }
    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped. The switch is the only body of this if, and
        // ids other than the two images fall through with no action.
        if(headerListener != null)
        switch (v.getId()){
            case R.id.header_left_img:
                headerListener.onLeftClick();
                break;
            case R.id.header_right_img:
                headerListener.onRightClick();
                break;
        }

    }

    public void setOnHeaderViewClickListener(OnHeaderViewClickListener listener){
        headerListener = listener;

    }

    public interface OnHeaderViewClickListener{
         void onLeftClick();
         void onRightClick();
    }
}
