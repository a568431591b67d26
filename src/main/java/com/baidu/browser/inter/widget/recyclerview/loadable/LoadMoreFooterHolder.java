/*
 * Shows the list footer's load-more status. onBind asks the adapter's listener for the current
 * LoadMoreState and turns its bits into a running or hidden progress animation plus an optional
 * message. Tapping the message forwards to the listener's onRetry. The listener gets these roles
 * only if it implements the nested interfaces; a plain LoadListener leaves the footer untouched.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.progress.DotDotDotProgressView;
import com.baidu.browser.util.app.AppContextHolder;

public final class LoadMoreFooterHolder extends LoadMoreHolderBase implements View.OnClickListener {

    /**
     * Loaded once from app resources when the class initializes.
     */
    private static final String errorText;
    private static final String emptyText;
    static {
        Resources res = AppContextHolder.getAppContext().getResources();
        errorText = res.getString(R.string.list_load_more_error_text);
        emptyText = res.getString(R.string.list_load_more_empty_text);
    }

    protected DotDotDotProgressView progressView;
    protected TextView textView;

    public LoadMoreFooterHolder(View itemView, LoadListener listener) {
        super(itemView, listener);
        progressView = (DotDotDotProgressView) itemView.findViewById(R.id.progress_view);
        textView = (TextView)itemView.findViewById(R.id.progress_text);

        textView.setOnClickListener(this);
    }

    @Override
    public final void onRecycled() {
        progressView.stop();
    }

    @Override
    public final void onBind() {
        if (null != listener && (listener instanceof LoadMoreStateProvider)) {
            LoadMoreState state = ((LoadMoreStateProvider) listener).getLoadMoreState();
            if (null != state) {
                // Only the exact EMPTY and ERROR values get a message; any other state clears the
                // text.
                String text = "";
                int stateValue = state.state;
                if (LoadMoreState.EMPTY == stateValue) {
                    text = emptyText;
                } else if (LoadMoreState.ERROR == stateValue) {
                    text = errorText;
                }

                // A bit test, not equality: LOADING is 0x8, so it matches any state carrying that
                // bit.
                if (LoadMoreState.LOADING == (LoadMoreState.LOADING & stateValue)) {
                    progressView.start();
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.stop();
                    progressView.setVisibility(View.GONE);
                }

                // ERROR 0x5 & 0x4 and EMPTY 0x6 & 0x4 both give 0x4, so the message shows; LOADING
                // 0x8 & 0x4 is 0, so it hides.
                if (LoadMoreState.ABLE_RETRY == (LoadMoreState.ABLE_RETRY & stateValue)) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
                textView.setText(text);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicks do nothing unless the listener implements OnRetryListener.
        if (null != listener && (listener instanceof OnRetryListener)) {
            ((OnRetryListener) listener).onRetry();
        }
    }

    protected interface OnRetryListener extends LoadListener {
        void onRetry();
    }

    protected interface LoadMoreStateProvider extends LoadListener {
        LoadMoreState getLoadMoreState();
    }

    public static final class LoadMoreState {
        public static final int LOADING     = 0x00000008;
        public static final int ERROR       = 0x00000005;
        public static final int EMPTY       = 0x00000006;
        public static final int ABLE_RETRY  = 0x00000004; // flag bit shared by ERROR and EMPTY

        /**
         * Starts as LOADING, so a footer bound before any update shows the progress animation.
         */
        protected int state               = LOADING;        // default

        /**
         * Returns false when the value is unchanged, letting the caller skip a footer refresh.
         */
        public final boolean setState(final int state) {
            if (this.state == state) {
                return false;
            }
            this.state = state;
            return true;
        }

        /**
         * Exact comparison, unlike the bit tests in onBind.
         */
        public final boolean hasState(int state) {
            return this.state == state;
        }
    }
}
