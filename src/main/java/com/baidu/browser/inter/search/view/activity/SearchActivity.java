/*
 * Hosts the search suggestion screen as one fragment. Callers go through start or startWithSource,
 * which put a launch source and a search bar title into the intent. onCreate reads them back and
 * puts a fresh SearchSugFragment into the fl_search_sug container. The title reaches the fragment
 * only when the source is 1.
 */
package com.baidu.browser.inter.search.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.baidu.browser.inter.R;
import com.baidu.browser.inter.core.base.BaseActivity;
import com.baidu.browser.inter.search.view.fragment.SearchSugFragment;

public class SearchActivity extends BaseActivity {

    /**
     * Source 0 with no title, so the fragment never receives a title.
     */
    public static void start(@NonNull final Activity context) {
        SearchActivity.startWithSource(context, 0, null);
    }

    public static void startWithSource(@NonNull final Activity context, int source,
                                       String title) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("where_launch_from", source);
        intent.putExtra("search_bar_title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Intent intent = getIntent();
        // With no intent there is no source or title to read, so the screen closes at once.
        if (null == intent) {
            finish();
        } else {
            final int intentFrom = intent.getIntExtra("where_launch_from", 0);
            final String searchTitle = intent.getStringExtra("search_bar_title");

            Bundle args = new Bundle();
            args.putString("search_bar_title", searchTitle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment sugFragment = SearchSugFragment.newInstance();
            // Only source 1 replaces the fragment's arguments with the title bundle. Any other
            // source keeps the empty Bundle set by newInstance, which has no title key.
            switch (intentFrom) {
                case 1:
                    sugFragment.setArguments(args);
                    break;
                default:
                    break;
            }
            transaction.replace(R.id.fl_search_sug, sugFragment);
            transaction.commit();
        }
    }
}
