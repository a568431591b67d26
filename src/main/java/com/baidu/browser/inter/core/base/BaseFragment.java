package com.baidu.browser.inter.core.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The base Fragment class.
 *
 * Keeps the application context once attached.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context rather than the activity, so the field never holds the
        // activity after it is gone.
        this.context = context.getApplicationContext();
    }
}
