/*
 * Drives the browser's main activity under Robolectric, one test per user task: the home screen,
 * opening a grid site, the window overview, the menu, back and exit, grid refills, window removal
 * and recreation. setUp resets process state, starts the app, builds the activity through its
 * whole lifecycle and drains posted work, while tearDown destroys whatever activity the field
 * holds unless it is already destroyed. Tests find views by id and the shown screen through
 * FragmentUtils.findTopFragment, and read tiles and overview cards through small helpers, so only
 * rows the grid has actually laid out are seen. Nearly every action is followed by idle() so
 * results posted to the main looper exist before assertions run.
 */
package com.baidu.browser.inter.launcher.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.bookmark.view.BookmarkHistoryActivity;
import com.baidu.browser.inter.download.view.DownloadTasksActivity;
import com.baidu.browser.inter.launcher.home.model.TabSnapshot;
import com.baidu.browser.inter.setting.view.SettingActivity;
import com.baidu.browser.inter.sudoku.adapter.SudokuAdapter;
import com.baidu.browser.inter.sudoku.view.fragment.SudokuFragment;
import com.baidu.browser.inter.toolbar.tab.TabManager;
import com.baidu.browser.inter.widget.webview.view.BrowserWebView;
import com.baidu.browser.util.FragmentUtils;
import com.baidu.browser.widget.dialog.BrowserAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 2, 3, 8, 9 and 10: the home screen, the site grid, windows, the menu, back and exit. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Kept so tearDown and recreate can drive the lifecycle; activity must be re-read from it
     * after recreate, because every helper reads the field.
     */
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // Order matters: process state is reset and the app started before the activity is built,
        // and setup() then runs create, start and resume in one call.
        AppHost.freshProcess();
        AppHost.startApp();
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        // Leaves each test on a settled home screen rather than one still processing posted work.
        idle();
    }

    @After
    public void tearDown() {
        // Destroying the activity releases the bus and the download notifier for the next test.
        if (!activity.isDestroyed()) {
            // A test that already destroyed the activity is skipped, so the controller is not
            // asked to destroy it twice.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void homeShowsSearchBarSiteGridAndTabs() throws Exception {
        assertTrue(activity.findViewById(R.id.sb_launcher_search_bar).isShown());
        // The grid first comes from the bundled list, then from the server's list.
        AppHost.waitFor("the server's sites", () -> siteNames().contains("BBC News"));
        // Position 0 is checked only after the server's list has replaced the bundled one, so it
        // asserts the final order.
        assertEquals("Google", siteNames().get(0));
        // The site's icon replaces the grey placeholder shape once it is loaded.
        ImageView icon = (ImageView) grid().getChildAt(0).findViewById(R.id.iv_square_icon);
        AppHost.waitFor("site icon", () -> icon.getDrawable() != null && !(icon.getDrawable() instanceof GradientDrawable));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.launcher_main_tab);
        // Both the tab count and the order of titles are fixed: the first tab at index 0 and the
        // second at 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText());
        assertEquals("Gags", tabs.getTabAt(1).getText());
    }

    @Test
    public void tappingASiteOpensItAndBackAndForwardFollow() throws Exception {
        // site() returns null until the tile is laid out, so the wait must come before touching
        // it.
        AppHost.waitFor("sites", () -> siteNames().contains("Google"));
        // A finger's tap (the tile also starts a drag on touch down).
        View tile = site("Google");
        // Window coordinates of the tile's centre; for a 200 by 150 tile at (40, 300) the tap
        // lands at (140, 375).
        int[] at = new int[2];
        tile.getLocationInWindow(at);
        float x = at[0] + tile.getWidth() / 2f;
        float y = at[1] + tile.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Dispatching through the decor view makes the events walk the real view hierarchy, and
        // the up follows the down by only 80 ms so it reads as a tap rather than a long press or
        // drag.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The cast fails if the tap did not open a page, which turns a missed navigation into a
        // test failure.
        BrowseWebsiteFragment page = (BrowseWebsiteFragment) FragmentUtils.findTopFragment(
                activity.getSupportFragmentManager());
        BrowserWebView webView = (BrowserWebView) page.getView().findViewById(R.id.browse_webview);
        assertEquals("https://www.google.com", shadowOf(webView).getLastLoadedUrl());
        assertTrue(LauncherHomeFragment.getInstance().isHidden());
        assertTrue(activity.findViewById(R.id.iv_toolbar_backward).isEnabled());

        // Back from the page returns home but only hides the page fragment, so the same page
        // reference is still valid for the forward step.
        activity.onBackPressed();
        idle();
        assertFalse(LauncherHomeFragment.getInstance().isHidden());
        assertTrue(page.isHidden());
        assertFalse(activity.findViewById(R.id.iv_toolbar_backward).isEnabled());

        // Forward goes to the page again.
        assertTrue(activity.findViewById(R.id.iv_toolbar_forward).isEnabled());
        // click() idles afterwards, so the visibility checks see the finished transaction.
        click(R.id.iv_toolbar_forward);
        assertFalse(page.isHidden());
        assertTrue(LauncherHomeFragment.getInstance().isHidden());
    }

    @Test
    public void windowsAddUpToFiveSwitchAndCloseBySwipe() throws Exception {
        AppHost.waitFor("sites", () -> siteNames().contains("Google"));
        site("Google").performClick();
        idle();
        TabManager tabs = TabManager.getInstance(activity);
        // Starts at 2 because opening the site already made one window; each pass opens the
        // overview and adds a window, e.g. on the pass with count 3 the new window sits at index 2
        // and is selected.
        for (int count = 2; count <= 5; count++) {
            click(R.id.iv_toolbar_multiwindow);
            click(R.id.iv_toolbar_add_window);
            assertEquals(count, tabs.getCount());
            assertEquals(count - 1, tabs.getSelectedIndex());
            // A new window opens on the home page, with the overview closed.
            assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                    instanceof LauncherHomeFragment);
            assertEquals(View.GONE, activity.findViewById(R.id.iv_toolbar_add_window).getVisibility());
        }
        // The sixth add is refused: the count stays 5 and the limit is reported through a toast.
        click(R.id.iv_toolbar_multiwindow);
        click(R.id.iv_toolbar_add_window);
        assertEquals(5, tabs.getCount());
        assertEquals("You can open at most 5 windows", ShadowToast.getTextOfLatestToast());

        // Tapping the first card goes back to the first window's page.
        card(0).performClick();
        idle();
        assertEquals(0, tabs.getSelectedIndex());
        assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                instanceof BrowseWebsiteFragment);

        // Swiping the shown window's card up closes it; the toolbar count follows, and leaving the
        // overview shows the window now selected.
        click(R.id.iv_toolbar_multiwindow);
        // Events go straight to the card, so coordinates are in its own frame; for a 400-pixel
        // card the finger moves from y 390 to 200 to -10, ending above the card's top.
        View card = card(0);
        long t = SystemClock.uptimeMillis();
        float height = card.getHeight();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, height - 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, height / 2, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, -10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, -10, 0));
        // Closing finishes asynchronously, so the count is polled rather than asserted at once.
        AppHost.waitFor("window closed", () -> tabs.getCount() == 4);
        MultiWindowFragment overview = (MultiWindowFragment) FragmentUtils.findTopFragment(
                activity.getSupportFragmentManager());
        assertEquals(4, overview.getPresenter().getTabs().size());
        // The number the toolbar button draws is read from its private count field by reflection,
        // which checks that the button followed the close.
        Field count = com.baidu.browser.inter.toolbar.widget.MultiWindowImageView.class
                .getDeclaredField("count");
        count.setAccessible(true);
        assertEquals(4, count.get(activity.findViewById(R.id.iv_toolbar_multiwindow)));
        // Windows 2 to 5 were all opened on the home page, so whichever one is selected after the
        // first closes, the home fragment is on top.
        click(R.id.iv_toolbar_exit);
        assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                instanceof LauncherHomeFragment);
    }

    @Test
    public void menuShowsFourItemsEachOpeningItsScreen() throws Exception {
        // Only the first three items start screens; the fourth, Exit, is checked through its
        // dialog instead.
        Class<?>[] screens = {BookmarkHistoryActivity.class, DownloadTasksActivity.class,
                SettingActivity.class};
        String[] labels = {"Bookmarks", "Downloads", "Settings", "Exit"};
        for (int i = 0; i < 4; i++) {
            // The menu is opened again on each pass because choosing an item dismisses it.
            click(R.id.iv_toolbar_menu);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            GridView menu = (GridView) popup.getContentView().findViewById(R.id.gv_menu);
            assertEquals(4, menu.getAdapter().getCount());
            // The row view is built straight from the adapter with no view to reuse, so the label
            // can be read without waiting for the grid's layout.
            View item = menu.getAdapter().getView(i, null, menu);
            assertEquals(labels[i], ((TextView) item.findViewById(R.id.label)).getText().toString());
            menu.performItemClick(item, i, i);
            idle();
            if (i < 3) {
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // screen its own item started.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
            } else {
                assertNotNull(exitDialog());
            }
            // The popup is checked closed only after 500 ms of idling, which covers a dismissal
            // that is posted or delayed.
            AppHost.idleFor(500);
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void backClosesOverviewThenAsksToExitAndExitEndsTheApp() throws Exception {
        // Opens the overview from the home screen, the first of three back presses walked through
        // below.
        click(R.id.iv_toolbar_multiwindow);
        assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                instanceof MultiWindowFragment);
        activity.onBackPressed();
        idle();
        assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                instanceof LauncherHomeFragment);
        // The home button stays visible once the overview is closed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_toolbar_home).getVisibility());

        // Back on the home screen with nothing to go back to asks to exit instead of finishing.
        activity.onBackPressed();
        idle();
        BrowserAlertDialog dialog = exitDialog();
        assertEquals("Exit the browser?",
                ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());
        // Cancel keeps the app.
        dialog.getView().findViewById(R.id.btn_left).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        idle();
        exitDialog().getView().findViewById(R.id.btn_right).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Confirming both finishes the activity and kills the app's own process, as recorded by
        // ShadowProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void siteGridFillsAgainWhenItsViewIsMadeAgain() throws Exception {
        AppHost.waitFor("sites", () -> siteNames().contains("Google"));
        // The grid's pager detaches and attaches its page, which destroys and makes its view again.
        FragmentManager pages = LauncherHomeFragment.getInstance().getChildFragmentManager();
        // Keeps the last grid page found among the home fragment's children; if none is found page
        // stays null and the detach below fails.
        Fragment page = null;
        for (Fragment fragment : pages.getFragments()) {
            page = fragment instanceof SudokuFragment ? fragment : page;
        }
        // commitNow runs each transaction at once, so the view is truly destroyed before the
        // attach builds it again.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        AppHost.waitFor("sites again", () -> siteNames().contains("Google"));
    }

    @Test
    public void removingASiteDropsItsTileAndTheOthersMoveUp() throws Exception {
        AppHost.waitFor("the server's sites", () -> siteNames().contains("BBC News"));
        // Snapshot of the laid-out names before removal, compared with the list shifted by one:
        // [A, B, C] must become [B, C].
        List<String> names = siteNames();
        ((SudokuAdapter) grid().getAdapter()).onItemRemoved(0);
        // 500 ms gives the removal's animation and rebinding time to finish before the names are
        // read.
        AppHost.idleFor(500);
        assertEquals(names.subList(1, names.size()), siteNames());
    }

    @Test
    public void closingAnEarlierWindowKeepsTheSelectedOne() {
        TabManager tabs = TabManager.getInstance(activity);
        // One window exists from setUp, so three adds give four, at indexes 0 to 3.
        tabs.addTab();
        tabs.addTab();
        tabs.addTab();
        TabSnapshot selected = tabs.getTab(2);
        tabs.selectTab(selected.tab);
        // Removing index 0 moves the selected window from index 2 to 1; assertSame requires that
        // the very same snapshot object is still the selected one.
        tabs.removeTab(0);
        assertSame(selected, tabs.getSelectedTab());
    }

    @Test
    public void recreatingTheActivityKeepsTheAppAndItsWindow() throws Exception {
        AppHost.waitFor("sites", () -> siteNames().contains("Google"));
        // The overview is left open so recreation must restore it, which card(0) below relies on.
        click(R.id.iv_toolbar_multiwindow);
        // A configuration change, such as a rotation, with the overview open.
        controller.recreate();
        // recreate() destroys the old activity and builds a new one, so the field must point at
        // the new instance.
        activity = controller.get();
        idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The window's card and then a site open in the new activity.
        card(0).performClick();
        idle();
        AppHost.waitFor("sites", () -> siteNames().contains("Google"));
        site("Google").performClick();
        idle();
        assertTrue(FragmentUtils.findTopFragment(activity.getSupportFragmentManager())
                instanceof BrowseWebsiteFragment);
        // Recreation must neither kill the process nor add windows: there is still exactly one.
        assertEquals(1, TabManager.getInstance(activity).getCount());
    }

    /**
     * Returns the first dialog fragment still added to the activity; AssertionError makes a
     * missing dialog fail like any other assertion.
     */
    private BrowserAlertDialog exitDialog() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowserAlertDialog && fragment.isAdded()) {
                return (BrowserAlertDialog) fragment;
            }
        }
        throw new AssertionError("no exit dialog");
    }

    /**
     * May return null while another screen covers the home page; siteNames() treats that as an
     * empty grid.
     */
    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.rv_square);
    }

    private List<String> siteNames() {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid();
        // Reads only attached child views, so waits built on it stay false until rows are laid
        // out, rather than throwing.
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_square_name)).getText().toString());
        }
        return names;
    }

    private View site(String name) {
        // An absent name gives index -1, and getChildAt(-1) returns null.
        return grid().getChildAt(siteNames().indexOf(name));
    }

    /** The card of the window at the index, in the overview. */
    private View card(int index) throws Exception {
        MultiWindowFragment overview = (MultiWindowFragment) FragmentUtils.findTopFragment(
                activity.getSupportFragmentManager());
        android.support.v4.view.ViewPager pager =
                (android.support.v4.view.ViewPager) overview.getView().findViewById(R.id.pager);
        // Switching without animation lets the pager create that card's fragment before the search
        // below.
        pager.setCurrentItem(index, false);
        idle();
        for (Fragment fragment : overview.getChildFragmentManager().getFragments()) {
            // Cards are matched by their KEY_INDEX argument, not by list order, and null entries
            // in the fragment list are skipped.
            if (fragment != null && fragment.getArguments().getInt("KEY_INDEX") == index) {
                return fragment.getView().findViewById(R.id.rl_container);
            }
        }
        throw new AssertionError("no card " + index);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Zero extra time: only work already due is run.
        AppHost.idleFor(0);
    }
}
