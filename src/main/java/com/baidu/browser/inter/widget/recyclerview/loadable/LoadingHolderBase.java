/*
 * Base type LoadableAdapter uses to recognise and bind the loading row at position 0.
 */
package com.baidu.browser.inter.widget.recyclerview.loadable;

import android.view.View;

public abstract class LoadingHolderBase extends LoadableViewHolder {

    public LoadingHolderBase(View itemView, LoadListener listener) {
        super(itemView, listener);
    }
}
