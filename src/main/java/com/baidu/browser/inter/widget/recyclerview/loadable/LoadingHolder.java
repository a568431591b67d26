/*
 * Loading row holder: finds the dot progress view and stops its animation when RecyclerView
 * recycles the row.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.view.View;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.widget.progress.DotDotDotProgressView;

public final class LoadingHolder extends LoadingHolderBase {

    private DotDotDotProgressView progressView;

    public LoadingHolder(View itemView, LoadableViewHolder.LoadListener listener) {
        super(itemView, listener);
        // The layout must contain progress_view, since onRecycled calls stop() on it without a
        // null check.
        progressView = (DotDotDotProgressView) itemView.findViewById(R.id.progress_view);
    }

    @Override
    public final void onRecycled() {
        progressView.stop();
    }

    @Override
    public final void onBind() {
        // nothing to bind
    }
}
