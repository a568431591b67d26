/*
 * Inflates a pane of like, dislike and share controls and keeps the like and dislike counts along
 * with the user's current attitude. The stored counts never include the user's own vote: setLiked
 * and setDisliked add one only to the displayed number, and switching sides moves that extra one.
 * Clicks update the selection first and are then forwarded to ActionClickListener as codes 1, 2 or
 * 3. Callers should set the counts before applying the attitude, as BaseMemeHolder.bind does.
 */
package com.baidu.browser.inter.content.meme.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.util.app.AppContextHolder;

/**
 * A custom view to display user actions involve like, dislike, share button.
 *
 */
public final class MemeUserActionsPane extends RelativeLayout implements View.OnClickListener {

    private TextView likeView;
    /**
     * Stored count without the user's vote, and the base for the displayed value.
     */
    private int likeCount = 0;
    private TextView dislikeView;
    private int dislikeCount = 0;
    // 1 liked, -1 disliked, 0 none.
    private int attitude = 0;
    private ImageButton shareButton;

    /**
     * Null until set, and clicks still update the pane's own state without a listener.
     */
    private MemeUserActionsPane.ActionClickListener clickListener;

    public MemeUserActionsPane(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this pane, so the lookups below need the like, dislike and
        // share ids in user_actions_pane_meme.
        LayoutInflater.from(context).inflate(R.layout.user_actions_pane_meme, this);
        likeView = (TextView) findViewById(R.id.like);
        dislikeView = (TextView) findViewById(R.id.dislike);
        shareButton = (ImageButton) findViewById(R.id.share);
        // read params
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MemeUserActionsPane);
        // Icons can be overridden through styleable indices 0 and 1, otherwise the default
        // selector drawables are used, whose selected state follows setSelected.
        int likeIcon = a.getResourceId(0, R.drawable.meme_like_button_selector);
        int dislikeIcon = a.getResourceId(1, R.drawable.meme_dislike_button_selector);
        // Loading drawables is skipped in the layout editor, where the application context from
        // AppContextHolder may not exist.
        if (!isInEditMode()) {
            setIconDrawable(likeView, likeIcon);
            setIconDrawable(dislikeView, dislikeIcon);
        }

        likeView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        a.recycle();
    }

    public final void setOnButtonClickListener(MemeUserActionsPane.ActionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * The text is updated without looking at attitude, so calling this while liked shows the bare
     * count until setLiked runs on a fresh pane.
     */
    public final void setLikeCount(int count) {
        setDisplayLikeCount(count);
        likeCount = count;
    }

    public final void setDislikeCount(int count) {
        setDisplayDislikeCount(count);
        dislikeCount = count;
    }

    /**
     * The display setters only change the text and leave the stored counts as they are.
     */
    public final void setDisplayLikeCount(int count) {
        likeView.setText(String.format("%d", count));
    }

    public final void setDisplayDislikeCount(int count) {
        dislikeView.setText(String.format("%d", count));
    }

    /**
     * Set liked button to selected state.
     *
     * @param newAction Whether this like action is a new action.
     */
    public final void setLiked(boolean newAction) {
        // Repeating the current attitude does nothing. From counts 5 and 2, liking shows 6/2, and
        // a later dislike shows 5/3 because both numbers are rebuilt from the stored counts.
        if (1 != attitude) {
            attitude = 1;
            setDisplayLikeCount(likeCount + 1);
            // The dislike text is redrawn from the stored count so that a +1 left from an earlier
            // dislike is removed.
            setDisplayDislikeCount(dislikeCount);

            likeView.setSelected(true);
            dislikeView.setSelected(false);
        }
    }

    /**
     * Set disliked button to selected state.
     *
     * @param newAction Whether this dislike action is a new action.
     */
    public final void setDisliked(boolean newAction) {
        if (-1 != attitude) {
            attitude = -1;
            setDisplayLikeCount(likeCount);
            setDisplayDislikeCount(dislikeCount + 1);

            likeView.setSelected(false);
            dislikeView.setSelected(true);
        }
    }

    /**
     * A click on an already selected button does not change the counts, but the action is still
     * forwarded.
     */
    @Override
    public final void onClick(View v) {
        // 1 like, 2 dislike, 3 share.
        int action = -1;
        if (v.equals(likeView)) {
            setLiked(true);
            action = 1;
        } else if (v.equals(dislikeView)) {
            setDisliked(true);
            action = 2;
        } else if (v.equals(shareButton)) {
            action = 3;
        }

        // Clicks on views other than the three buttons keep action at -1 and are not reported.
        if (-1 != action && clickListener != null) {
            clickListener.onAction(action);
        }
    }

    /**
     * Set drawable with relative position for Like/Dislike Button.
     *
     * @param textView   TextView to set icon for.
     * @param drawableId Drawable resource id.
     */
    private static void setIconDrawable(TextView textView, int drawableId) {
        if (null == textView) {
            return;
        }

        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getAppContext(), drawableId);
        if (drawable != null) {
            // On API 17 and above the icon goes to the start side, so it moves to the right in
            // right-to-left layouts; older versions have only the left side.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }

    /**
     * Clears counts, attitude and selection so that a later setLiked or setDisliked is applied
     * again. The text keeps its old numbers until new counts are set.
     */
    public final void reset() {
        likeCount = 0;
        dislikeCount = 0;
        attitude = 0;
        likeView.setSelected(false);
        dislikeView.setSelected(false);
    }

    public final int getAttitude() {
        return attitude;
    }

    public final int getLikeCount() {
        return likeCount;
    }

    public final int getDislikeCount() {
        return dislikeCount;
    }

    public interface ActionClickListener {
        void onAction(int action);
    }
}
