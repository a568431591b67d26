/*
 * Follows the site list through SudokuLoader. The first load returns twelve sites bundled with the
 * app, and the list is copied into the app's files in the background. fetchSudokuFromNet then
 * delivers the server's list through a ResultCallback, and its md5 is saved in AppSettings. After
 * that, loadSudokuData returns the server's list. The copy, the fetch and the save finish off the
 * test thread, so each step is polled with AppHost.waitFor rather than asserted at once.
 */
package com.baidu.browser.repository.sudoku.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity.Data;
import com.baidu.browser.util.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The site list rule: the bundled list first, then the server's list, kept once its md5 is new. */
@RunWith(RobolectricTestRunner.class)
public class SudokuLoaderTest {

    @Test
    public void bundledListFirstThenServerListIsKept() throws Exception {
        AppHost.startApp();
        final SudokuLoader loader = new SudokuLoader();

        List<Data> bundled = loader.loadSudokuData();
        assertEquals(12, bundled.size());
        assertEquals("Google", bundled.get(0).siteName);
        assertEquals("https://www.google.com", bundled.get(0).siteUrl);
        // The bundled list is copied to the app's files in the background.
        AppHost.waitFor("bundled list copied", () -> AppSettings.getInstance().isSquareInitialized());

        final List<Data> fetched = new ArrayList<>();
        loader.fetchSudokuFromNet(new ResultCallback<List<Data>>() {
            @Override
            public void onSuccess(List<Data> data) {
                fetched.addAll(data);
            }

            @Override
            public void onError(String error) {
                // A failed fetch throws instead of adding data, so fetched never fills on the
                // error path.
                throw new AssertionError(error);
            }
        });
        // Waits for two things: data in the callback and a non-empty saved md5. Per the class
        // comment, the md5 is what marks the server's list as kept.
        AppHost.waitFor("server list kept", () -> !fetched.isEmpty()
                && !AppSettings.getInstance().getInitSquareNetMd5().isEmpty());
        assertTrue(names(fetched).contains("BBC News"));
        // The site name is in the fetched list but not the bundled one. Finding it in a later load
        // therefore shows the saved copy replaced the bundled list.
        assertFalse(names(bundled).contains("BBC News"));
        // Later starts read the server's list from the saved copy.
        AppHost.waitFor("saved list read", () -> names(loader.loadSudokuData()).equals(names(fetched)));
    }

    /**
     * Collects site names in list order, so equals() on two results compares both the names and
     * their order.
     */
    private static List<String> names(List<Data> sites) {
        List<String> names = new ArrayList<>();
        for (Data site : sites) {
            names.add(site.siteName);
        }
        return names;
    }
}
