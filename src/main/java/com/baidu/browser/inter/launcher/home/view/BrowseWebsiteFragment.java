/*
 * Shows one web page in the browser's WebView, with a search bar above it that mirrors the page's
 * state. Three listeners connect the bar to the page: the bookmark button toggles a bookmark for
 * the current URL and title, the status button reloads the page or stops loading, and a tap on the
 * bar opens SearchActivity. Page callbacks from BrowseFragment drive the bar: a load start sets
 * NORMAL status and shows the URL, a finished load sets REFRESH and rechecks the bookmark, and an
 * error sets REFRESH_ONLY. The listeners and callbacks all go through searchBarController, which
 * onViewCreated assigns before it calls super.onViewCreated.
 */
package com.baidu.browser.inter.launcher.home.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.browser.analytics.AnalyticsManager;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.presenter.BookmarkPresenter;
import com.baidu.browser.inter.core.base.BrowseFragment;
import com.baidu.browser.inter.search.view.activity.SearchActivity;
import com.baidu.browser.inter.searchbar.presenter.SearchBarPresenter;
import com.baidu.browser.inter.searchbar.view.SearchBar;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.util.logging.Logger;
import com.baidu.browser.widget.progressbar.SearchProgressbar;

/**
 * 网站浏览Fragment
 *
 */
public class BrowseWebsiteFragment extends BrowseFragment {

    /**
     * Last URL passed to onUrlChanged; that callback is the only place in this class that writes
     * it.
     */
    public String url;
    private SearchBar searchBar;
    private SearchBarPresenter searchBarController;
    private static volatile BrowseWebsiteFragment instance;
    private BookmarkPresenter bookmarkManager;



    /**
     * 书签插入监听
     */
    private SearchBar.OnSearchBarEditListener insertBookmarkListener = new SearchBar.OnSearchBarEditListener() {

        // This screen ignores search type changes, so the method is left empty.
        @Override
        public void onSearchTypeChanged(int type) {

        }

        @Override
        public void onBookmarkClick() {
            // The URL and title are read when the button is clicked, so the toggled bookmark
            // belongs to the page shown at that moment.
            String webUrl = getCurrentUrl();
            String webTitle = getTitle();
            searchBarController.toggleBookmark(webUrl, webTitle);
            Logger.info("browse", "insertBookmark url:" + webUrl + ",title:" + webTitle);
        }
    };
    /**
     * 刷新与停止加载监听
     */
    private SearchBar.OnSearchStatusClickListener searchStatusListener = new SearchBar.OnSearchStatusClickListener() {
        @Override
        public void onRefreshClick(View view, String keyword) {
            // The keyword argument is not needed here; the WebView reloads whatever it currently
            // holds.
            mWebView.reload();
        }

        @Override
        public void onCancelGoClick() {
            mWebView.stopLoading();
        }
    };
    private SearchBar.OnSearchBarClickListener searchBarClickListener = new SearchBar.OnSearchBarClickListener() {
        @Override
        public void onSearchBarClick() {
            // Passes source 1 and the current URL, so the search screen opens with the page being
            // viewed.
            SearchActivity.startWithSource(getActivity(), 1, getCurrentUrl());
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container supplies only layout parameters, and the fragment
        // manager attaches the view itself.
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        searchBar = (SearchBar) view.findViewById(R.id.sb_launcher_search_bar);
        searchBarController = new SearchBarPresenter(searchBar);
        // The bar starts without focus, so opening a page does not put the user into editing mode.
        searchBarController.setFocus(false);

        searchBar.setOnSearchBarClickListener(searchBarClickListener);
        searchBar.setOnSearchStatusClickListener(searchStatusListener);
        searchBar.setOnSearchBarEditListener(insertBookmarkListener);

        // The base class set-up runs only after the bar, its presenter and all three listeners
        // exist.
        super.onViewCreated(view, savedInstanceState);
        bookmarkManager = new BookmarkPresenter();



    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
        // Every URL load through this fragment records a screen view, not only the first one.
        AnalyticsManager.getInstance().trackScreen("normal_site_main_screen");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field so it holds no reference to a destroyed fragment.
        instance = null;
        // Both presenters are detached so they drop their references to views that are being
        // destroyed.
        searchBarController.detach();
        bookmarkManager.detachView();
    }

    @Override
    protected final SearchProgressbar createProgressBar(View view) {
        // The base class asks for the progress bar through this hook and gets the one in this
        // fragment's layout.
        return (SearchProgressbar) view.findViewById(R.id.pb_searchbar_progress);
    }

    @Override
    protected final BrowserWebView createWebView(View view) {
        // The base class asks for the WebView through this hook; mWebView in the listeners above
        // refers to this view.
        return (BrowserWebView) view.findViewById(R.id.browse_webview);
    }

    /*********************************** 页面相关回调接口实现 Start***********************************************/

    @Override
    public final void onPageStarted(String url, Bitmap favicon) {
        super.onPageStarted(url, favicon);
        // A load has started: the bar returns to NORMAL status and shows the URL being loaded.
        searchBarController.setStatus(SearchBarPresenter.NORMAL);
        searchBarController.fillSearchTextKeepCursor(url);
    }

    @Override
    public final void onPageFinished(String url) {
        super.onPageFinished(url);
        searchBarController.setStatus(SearchBarPresenter.REFRESH);
        // Checks the bookmark against the finished URL, which can differ from the one passed to
        // onPageStarted after redirects.
        searchBarController.checkBookmark(url);
    }

    @Override
    public final void onError(int errorCode, String description, String failingUrl) {
        super.onError(errorCode, description, failingUrl);
        // After an error the bar is set to REFRESH_ONLY instead of the REFRESH status used after a
        // normal finish.
        searchBarController.setStatus(SearchBarPresenter.REFRESH_ONLY);
    }

    @Override
    public final void onUrlChanged(@NonNull String url) {
        super.onUrlChanged(url);
        // URL changes that arrive without a new page start still update the bar, and the cursor
        // stays where the user put it.
        searchBarController.fillSearchTextKeepCursor(url);
        this.url = url;
    }
/*********************************** 页面相关回调接口实现 End ***********************************************/
}
