package com.baidu.browser.inter.download.view;

import com.baidu.browser.inter.widget.toast.TipToast;

/**
 * Tip toast built with a null argument to TipToast.
 */
public final class DownloadHomeLauncher extends TipToast {

    protected DownloadHomeLauncher() {
        super(null);
    }
}
