/*
 * Drives the search bar's bookmark star inside a real BrowserActivity. A page is opened and its
 * load callbacks are replayed through BrowserPages. Each click on the star is then checked against
 * two things: the bookmark store and the drawable the star shows. The activity controller is kept
 * in a field so tearDown can close it even when an assertion fails.
 */
package com.baidu.browser.inter.searchbar.presenter;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.inter.widget.webview.view.BrowserWebViewTest.BrowserPages;
import com.baidu.browser.repository.bookmark.manager.BookmarkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: the star in a page's search bar bookmarks the page and shows whether it is. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarPresenterTest {

    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() throws Exception {
        BrowserPages.close(controller);
    }

    @Test
    public void starAddsThenRemovesTheBookmarkAndShowsItsState() throws Exception {
        // Clearing the shared store makes the URL start unbookmarked. The first click therefore
        // adds and the second removes; a leftover row would invert the sequence.
        BookmarkManager.getInstance().deleteAllBookmarks();
        BookmarkService bookmarks = new BookmarkService();
        controller = BrowserPages.open("http://star.test/");
        BrowserWebView web = (BrowserWebView) controller.get().findViewById(R.id.browse_webview);
        BrowserPages.page(web, "http://star.test/", "Star page");
        ImageView star = (ImageView) BrowserPages.inPage(web, R.id.iv_search_bar_bookmark);
        // Before any click the star shows the unpressed selector drawable.
        assertEquals(R.drawable.searchbar_bookmark_selector, image(star));

        star.performClick();
        // Polls until the row exists and the icon has switched, so neither is checked before the
        // click's work has run.
        waitFor("bookmark saved", () -> bookmarks.getByUrl("http://star.test/") != null
                && image(star) == R.drawable.search_bar_bookmark_pressed);
        Bookmark saved = bookmarks.getByUrl("http://star.test/");
        assertNotNull(saved);
        assertEquals("http://star.test/", saved.url);

        // The second click must both delete the row and bring back the selector drawable.
        star.performClick();
        waitFor("bookmark removed", () -> bookmarks.getByUrl("http://star.test/") == null
                && image(star) == R.drawable.searchbar_bookmark_selector);

        // a bookmarked page shows the pressed star once it has loaded
        bookmarks.save(saved);
        // Replaying a full load with the row already saved shows that the star's state is read
        // from the store when a page finishes, not only set by clicks.
        web.loadUrl("http://star.test/");
        BrowserPages.page(web, "http://star.test/", "Star page");
        waitFor("pressed star", () -> image(star) == R.drawable.search_bar_bookmark_pressed);
    }

    /**
     * Returns the resource id Robolectric recorded when the drawable was created, so icons are
     * compared by id rather than by pixels.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
