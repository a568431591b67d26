/*
 * Exercises the bookmarks and history screen through its real views. Each test seeds the bookmark
 * and history stores directly, opens the activity with the intent the app builds, and waits until
 * the list shows the expected number of rows. It then taps, long-presses and confirms dialogs, and
 * checks both the rows on screen and the stores. Opening a row is observed through the Sink rule,
 * which records the URL posted on the event bus.
 */
package com.baidu.browser.inter.bookmark.view;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.browser.domain.bookmark.model.Bookmark;
import com.baidu.browser.domain.bookmark.service.BookmarkService;
import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.repository.bookmark.manager.BookmarkManager;
import com.baidu.browser.repository.history.entity.BrowserHistoryEntity;
import com.baidu.browser.repository.history.manager.HistoryManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: the bookmarks and history screen, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryActivityTest {

    /**
     * 86,400,000 ms; places one visit two days back so it falls under its own day header.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * values collects, in order, the URLs the screen posts when a row is opened.
     */
    @Rule
    public final AppHost.Sink sink = new AppHost.Sink(4000);
    private final BookmarkService bookmarks = new BookmarkService();
    private BookmarkHistoryActivity activity;

    @Before
    public void setUp() {
        // Both stores are emptied first, so row counts and positions depend only on what each test
        // adds.
        BookmarkManager.getInstance().deleteAllBookmarks();
        HistoryManager.getInstance().clearAll();
    }

    @Test
    public void bookmarksNewestFirstAndTapOpensPage() throws Exception {
        // A is saved before B and the list shows the later save first, so row 0 is B and row 1 is
        // A.
        bookmark("http://a.test/", "A");
        bookmark("http://b.test/", "B");
        RecyclerView list = open(R.id.rv_bookmark_content, 2);
        assertEquals("B", title(list, 0, R.id.tv_bookmark_title));
        assertEquals("A", title(list, 1, R.id.tv_bookmark_title));

        // Row 1 is A; opening it posts its URL and finishes the screen.
        list.getChildAt(1).performClick();
        assertEquals("http://a.test/", sink.values.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editModeDeletesCheckedThenAll() throws Exception {
        bookmark("http://a.test/", "A");
        bookmark("http://b.test/", "B");
        bookmark("http://c.test/", "C");
        RecyclerView list = open(R.id.rv_bookmark_content, 3);
        View clear = activity.findViewById(R.id.fl_bookmark_clear_history);

        // A long press only enters edit mode. The clear button appears but stays disabled, and
        // every row shows its checkbox, until a row is checked.
        list.getChildAt(0).performLongClick();
        AppHost.idleFor(20);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.cb_bookmark_check).getVisibility());
        assertFalse(clear.isEnabled());
        // Rows are newest first (C, B, A), so these taps check C and B and the delete leaves only
        // A.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertTrue(clear.isEnabled());
        confirm(clear);
        waitFor("rows deleted", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("A", title(list, 0, R.id.tv_bookmark_title));
        assertNull(bookmarks.getByUrl("http://c.test/"));
        assertNotNull(bookmarks.getByUrl("http://a.test/"));

        // The screen is still in edit mode after the first delete, so a plain tap checks A, and
        // deleting it empties the list.
        list.getChildAt(0).performClick();
        confirm(clear);
        View empty = activity.findViewById(R.id.bookmark_empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(BookmarkManager.getInstance().queryBookmarks(-1).isEmpty());
    }

    @Test
    public void bookmarksShownAgainAfterTheViewIsRecreated() throws Exception {
        bookmark("http://a.test/", "A");
        open(R.id.rv_bookmark_content, 1);
        // what the pager does with a page it drops and brings back
        FragmentManager fragments = activity.getSupportFragmentManager();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this is
        // the first page, the bookmarks list.
        Fragment page = fragments.findFragmentByTag("android:switcher:" + R.id.vp_bookmark_content + ":0");
        // Detach destroys the page's view and attach creates a new one; commitNow runs each at
        // once, so the next line sees the new view.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // The old list belonged to the discarded view, so the list is looked up from the page
        // again.
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.rv_bookmark_content);
        waitFor("rows", () -> list.getChildCount() == 1);
        assertEquals("A", title(list, 0, R.id.tv_bookmark_title));
    }

    @Test
    public void historyGroupedByDayStarAndOpen() throws Exception {
        long now = System.currentTimeMillis();
        visit("http://old.test/", "Old", now - 2 * DAY);
        visit("http://x.test/", "X", now - 1);
        visit("http://y.test/", "Y", now);
        bookmark("http://x.test/", "X");
        // One bookmark (X) and three history rows, newest first: Y, X, Old.
        RecyclerView rows = openHistory(1, 3);
        RecyclerView.LayoutManager lm = rows.getLayoutManager();
        assertEquals("Y", title(rows, 0, R.id.tv_web_title));
        // A top decoration is a day header: Y starts today's group, X shares it, and Old starts
        // its own.
        assertTrue(lm.getTopDecorationHeight(rows.getChildAt(0)) > 0);
        assertEquals(0, lm.getTopDecorationHeight(rows.getChildAt(1)));
        assertTrue(lm.getTopDecorationHeight(rows.getChildAt(2)) > 0);

        // the star adds Y and removes X; the Bookmarks tab follows
        RecyclerView marks = (RecyclerView) activity.findViewById(R.id.rv_bookmark_content);
        // The bookmarks list is still found on the activity while History is shown. Y has no
        // bookmark, so its star adds one and that list grows to two rows.
        rows.getChildAt(0).findViewById(R.id.fl_action).performClick();
        waitFor("bookmark added", () -> marks.getChildCount() == 2);
        // X was bookmarked above, so its star removes it and the bookmarks list drops back to one
        // row.
        rows.getChildAt(1).findViewById(R.id.fl_action).performClick();
        waitFor("bookmark removed", () -> marks.getChildCount() == 1);
        assertNull(bookmarks.getByUrl("http://x.test/"));
        assertEquals("Y", title(marks, 0, R.id.tv_bookmark_title));

        rows.getChildAt(2).performClick();
        assertEquals("http://old.test/", sink.values.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historySelectDeleteThenClearAll() throws Exception {
        long now = System.currentTimeMillis();
        visit("http://a.test/", "A", now - 2);
        visit("http://b.test/", "B", now - 1);
        visit("http://c.test/", "C", now);
        RecyclerView rows = openHistory(0, 3);
        View clear = activity.findViewById(R.id.fl_bookmark_clear_history);

        // Unlike bookmarks, a long press on history selects that row (B), so the clear button is
        // enabled at once.
        rows.getChildAt(1).performLongClick();
        AppHost.idleFor(20);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertTrue(clear.isEnabled());
        assertEquals("Delete the selected history?", confirm(clear));
        // The rows left are C and A, and the screen leaves selection mode, which hides the clear
        // button.
        waitFor("row deleted", () -> rows.getChildCount() == 2 && clear.getVisibility() == View.GONE);
        assertEquals("A", title(rows, 1, R.id.tv_web_title));
        assertEquals(2, HistoryManager.getInstance().queryAll().size());

        // every row selected: the whole history is cleared
        rows.getChildAt(0).performLongClick();
        // Row 0 is selected by the long press and this tap selects A, so every row is selected and
        // the dialog offers to clear everything.
        rows.getChildAt(1).performClick();
        assertEquals("Clear all history?", confirm(clear));
        View empty = activity.findViewById(R.id.rl_empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertTrue(HistoryManager.getInstance().queryAll().isEmpty());
    }

    private void bookmark(String url, String title) throws InterruptedException {
        Bookmark bookmark = new Bookmark();
        bookmark.url = url;
        bookmark.title = title;
        bookmarks.save(bookmark);
        // Keeps saves a few milliseconds apart, so each bookmark is strictly newer than the one
        // before, as the newest-first checks expect.
        Thread.sleep(5);
    }

    private static void visit(String url, String title, long time) {
        BrowserHistoryEntity entity = new BrowserHistoryEntity();
        entity.url = url;
        entity.title = title;
        entity.time = time;
        entity.save();
    }

    private RecyclerView open(int listId, int rows) {
        // Starts the screen through the app's own entry point and builds the activity from the
        // intent it recorded, so the extras the app adds are used.
        BookmarkHistoryActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor("rows", () -> list.getChildCount() == rows);
        return list;
    }

    private RecyclerView openHistory(int bookmarkRows, int rows) {
        open(R.id.rv_bookmark_content, bookmarkRows);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tl_bookmark_indicator);
        assertEquals("History", tabs.getTabAt(1).getText());
        tabs.getTabAt(1).select();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_history_items);
        waitFor("rows", () -> list.getChildCount() == rows);
        return list;
    }

    /** Taps the clear button, confirms the dialog and returns the dialog's title. */
    private String confirm(View clear) {
        clear.performClick();
        // isShowing is checked as well, since a test can confirm more than once and the dialog to
        // use must be the newly shown one.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
        dialog.findViewById(R.id.btn_right).performClick();
        AppHost.idleFor(20);
        return title;
    }

    private static String title(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
