package com.baidu.browser.repository.sudoku.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity.Data;
import com.baidu.browser.stub.ApiStandInServer;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The site list rule: the bundled list first, then the server's list, kept once its md5 is new. */
@RunWith(RobolectricTestRunner.class)
public class SudokuLoaderTest {

    @Test
    public void bundledListFirstThenServerListIsKept() throws Exception {
        ApiStandInServer.start();
        ApiUrls.getInstance().initApiHost();
        final SudokuLoader loader = new SudokuLoader();

        List<Data> bundled = loader.loadSudokuData();
        assertEquals(12, bundled.size());
        assertEquals("Google", bundled.get(0).siteName);
        assertEquals("https://www.google.com", bundled.get(0).siteUrl);
        // The bundled list is copied to the app's files in the background.
        waitUntil(() -> AppSettings.getInstance().isSquareInitialized());

        final List<Data> fetched = new ArrayList<>();
        loader.fetchSudokuFromNet(new ResultCallback<List<Data>>() {
            @Override
            public void onSuccess(List<Data> data) {
                fetched.addAll(data);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        waitUntil(() -> !fetched.isEmpty()
                && !AppSettings.getInstance().getInitSquareNetMd5().isEmpty());
        assertTrue(names(fetched).contains("BBC News"));
        assertFalse(names(bundled).contains("BBC News"));
        // Later starts read the server's list from the saved copy.
        waitUntil(() -> names(loader.loadSudokuData()).equals(names(fetched)));
    }

    private static List<String> names(List<Data> sites) {
        List<String> names = new ArrayList<>();
        for (Data site : sites) {
            names.add(site.siteName);
        }
        return names;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
