/*
 * Drives RequestManager through the app's own callers against a local API server started before
 * each test. The calls cover hot words, the site list, info pages, click reports, meme pages and
 * likes, and an unknown path. Most replies come through callbacks or bolts Tasks delivered on the
 * main looper, so reads go through await, which runs the looper via AppHost.waitFor until a
 * non-null value shows up. Reports and likes are checked by polling fresh fetches until the
 * server's data reflects them.
 */
package com.baidu.browser.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.browser.domain.content.info.ContentInfoManager;
import com.baidu.browser.inter.AppHost;
import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.content.infos.Info;
import com.baidu.browser.repository.content.infos.InfoListRemoteResultWrapper;
import com.baidu.browser.repository.content.infos.InfoRemoteRepository;
import com.baidu.browser.repository.content.meme.data.MemeFeedLoader;
import com.baidu.browser.repository.content.meme.entity.MemeFeedItem;
import com.baidu.browser.repository.search.entity.HotWordEntity;
import com.baidu.browser.repository.search.manager.HotWordRequester;
import com.baidu.browser.repository.sudoku.entity.SudokuEntity;
import com.baidu.browser.repository.sudoku.loader.SudokuLoader;
import com.baidu.browser.stub.ApiStandInServer;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.identity.DeviceIdentity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import bolts.Task;

/**
 * RequestManager through the app's callers, against the API stand-in server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each one has a server to call.
        ApiStandInServer.start();
    }

    /** Runs the main looper (where Volley delivers) until the value is there. */
    private static <T> T await(Callable<T> value) {
        // Holds the last value read so it can be returned after the lambda. A callable asks to
        // keep waiting by returning null.
        AtomicReference<T> result = new AtomicReference<>();
        AppHost.waitFor("a reply", () -> {
            try {
                result.set(value.call());
            } catch (Exception e) {
                // An exception from the callable becomes an AssertionError, which ends the wait
                // and fails the test instead of being retried.
                throw new AssertionError(e);
            }
            return result.get() != null;
        });
        return result.get();
    }

    /**
     * Turns a Task into a value. "Not yet completed" maps to null so the Callable version keeps
     * running the looper. Once the task completes, a fault's own exception is rethrown.
     */
    private static <T> T await(final Task<T> task) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns null, not false, because await stops at any non-null value; false would
                // end the wait at once.
                return task.isCompleted() ? true : null;
            }
        });
        if (task.isFaulted()) {
            throw task.getError();
        }
        return task.getResult();
    }

    /**
     * Puts either the success data or "error: " plus the message into the same reference. An error
     * therefore arrives as a String, and the test's cast of the reply to a list fails.
     */
    private static <T> ResultCallback<T> into(final AtomicReference<Object> out) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                out.set(data);
            }

            @Override
            public void onError(String error) {
                out.set("error: " + error);
            }
        };
    }

    @Test
    public void hotWordsComeWholeInTheAppLanguage() throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<>();
        // The explicit type argument is needed because into() cannot infer T from an
        // AtomicReference<Object>.
        new HotWordRequester().fetchHotWords(RequestManagerTest.<List<HotWordEntity>>into(reply));
        List<String> names = new ArrayList<>();
        for (HotWordEntity word : (List<HotWordEntity>) await(reply::get)) {
            names.add(word.name);
        }
        // Passing the names as the message prints every received word if the assertion fails.
        assertTrue(names.toString(), names.contains("Weather"));
        assertFalse(names.toString(), names.contains("Cuaca"));
    }

    @Test
    public void sitesComeFromTheServer() throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<>();
        new SudokuLoader().fetchSudokuFromNet(
                RequestManagerTest.<List<SudokuEntity.Data>>into(reply));
        List<String> names = new ArrayList<>();
        for (SudokuEntity.Data site : (List<SudokuEntity.Data>) await(reply::get)) {
            names.add(site.siteName);
        }
        assertTrue(names.toString(), names.contains("Google") && names.contains("BBC News"));
        assertFalse(names.toString(), names.contains("Detik"));
    }

    @Test
    public void blockingRequestsReturnPagesThatFollowEachOther() {
        InfoRemoteRepository repository = new InfoRemoteRepository();
        String uid = DeviceIdentity.getInstance().getDeviceId();
        // A blocking call: the wrapper is returned straight to the test thread, with no callback
        // or looper run.
        InfoListRemoteResultWrapper first = repository.fetchInfoList(uid, null, -2, "en", "");
        assertNotNull(first);
        List<Info> firstItems = first.getInfoListItems();
        // More than two items, and the last one then anchors the next page.
        assertTrue(firstItems.size() > 2);
        assertTrue(firstItems.get(0).getSort() > 0);
        Info last = firstItems.get(firstItems.size() - 1);

        // Starting from the anchor item's weight, each next item must weigh strictly less than the
        // one before. The second page therefore follows the first without overlap, and every item
        // stays in "en".
        InfoListRemoteResultWrapper next = repository.fetchInfo(uid, last.getId(), -2);
        assertNotNull(next);
        List<Info> nextItems = next.getInfoListItems();
        assertFalse(nextItems.isEmpty());
        long previous = last.getWeight();
        for (Info info : nextItems) {
            assertTrue(info.getWeight() < previous);
            assertEquals("en", info.getLang());
            previous = info.getWeight();
        }
    }

    @Test
    public void clickReportRaisesTheServedReadCount() throws Exception {
        final InfoRemoteRepository repository = new InfoRemoteRepository();
        final String uid = DeviceIdentity.getInstance().getDeviceId();
        // Takes the item at index 1 on the first page and reports one more read than it was served
        // with.
        final Info item =
                repository.fetchInfoList(uid, null, -2, "en", "").getInfoListItems().get(1);

        ContentInfoManager.getInstance().reportClick(item.getId(), item.getReadCount() + 1);

        assertNotNull(await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fetches the list again on each poll and returns true only once the same item
                // comes back with the raised count; otherwise null keeps the wait going.
                for (Info info : repository.fetchInfoList(uid, null, -2, "en", "x")
                        .getInfoListItems()) {
                    if (info.getId().equals(item.getId())
                            && info.getReadCount() == item.getReadCount() + 1) {
                        return true;
                    }
                }
                return null;
            }
        }));
    }

    @Test
    public void gagPagesFollowByIdAndLikesCount() throws Exception {
        MemeFeedLoader loader = new MemeFeedLoader();
        // The "-1" anchor asks for the latest page, which must hold exactly ten items.
        List<MemeFeedItem> latest = await(loader.fetchLatest("-1"));
        assertEquals(10, latest.size());
        MemeFeedItem top = latest.get(0);
        String lastId = latest.get(latest.size() - 1).id;

        List<MemeFeedItem> older = await(loader.fetchOlder(lastId));
        assertFalse(older.isEmpty());
        for (MemeFeedItem item : older) {
            // Ids compare as strings, so "older" here means lexicographically smaller. That
            // matches numeric order only while ids share a length.
            assertTrue(item.id.compareTo(lastId) < 0);
        }

        // Likes the top item, then polls with a separate loader until the latest page shows its up
        // count raised by exactly one.
        loader.like(top.id);
        final MemeFeedLoader reader = new MemeFeedLoader();
        final String topId = top.id;
        final int upNum = top.upNum;
        assertNotNull(await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A nested await: the inner one waits for the fetch task, and the outer one
                // repeats the whole fetch until the top item matches.
                MemeFeedItem now = await(reader.fetchLatest("-1")).get(0);
                return now.id.equals(topId) && now.upNum == upNum + 1 ? true : null;
            }
        }));
    }

    @Test
    public void unknownPathEndsInTheErrorCallbackWithAMessage() throws Exception {
        final AtomicReference<String> error = new AtomicReference<>();
        // Swaps only the hot word path in the real URL, so the request reaches the same server on
        // a path it does not serve.
        String url = ApiUrls.getInstance().getHotWordUrl().replace("/search/hotword", "/nope");
        Callback callback = new Callback() {
            @Override
            public void onSuccess(Object o) {
                error.set("success");
            }

            @Override
            public void onError(String errorMsg) {
                // A null message is recorded as text, so it cannot be mistaken for "no reply yet"
                // by await.
                error.set(errorMsg == null ? "null message" : errorMsg);
            }
        };
        // This overload delivers its outcome later on the main looper, so the result is awaited.
        RequestManager.getInstance().request(url, new HashMap<String, String>(), "t", callback);
        assertEquals("HTTP 404", await(error::get));

        // Cleared so the next check sees only the second request's outcome.
        error.set(null);
        // Read with no await, so this overload must have called onError with "HTTP 404" before
        // returning.
        RequestManager.getInstance().request(url, null, true, Info.class, "t", callback);
        assertEquals("HTTP 404", error.get());
    }
}
