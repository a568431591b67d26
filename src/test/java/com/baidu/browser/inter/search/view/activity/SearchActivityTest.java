/*
 * Exercises the search screen and the code behind it: opening addresses or searches, reading the
 * query back from a results page, the history list, hot words, row reuse in SugAdapter and a
 * hot-word reply without words. The Sink rule gathers each address the app opens into sink.values,
 * which the tests read; setUp starts the app and clears the shared history so counts start at
 * zero, and tearDown closes the home activity when a test opened one. Saves, list updates and
 * server replies arrive later, so tests poll with waitFor before asserting on them.
 */
package com.baidu.browser.inter.search.view.activity;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.launcher.home.view.BrowserActivity;
import com.baidu.browser.inter.search.model.Sug;
import com.baidu.browser.inter.search.suggest.SearchSugPresenter;
import com.baidu.browser.inter.search.view.adapter.SugAdapter;
import com.baidu.browser.inter.searchbar.engine.SearchEngineManager;
import com.baidu.browser.inter.widget.webview.view.BrowserWebViewTest.BrowserPages;
import com.baidu.browser.repository.callback.ResultCallback;
import com.baidu.browser.repository.search.entity.HotWordEntity;
import com.baidu.browser.repository.search.entity.SugEntity;
import com.baidu.browser.repository.search.manager.HotWordRequester;
import com.baidu.browser.repository.search.manager.SugHistoryManager;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.settings.AppSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Job 7: the search screen, driven through its views. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Rule
    public final AppHost.Sink sink = new AppHost.Sink(2000);
    /**
     * The history store is a singleton shared by every test, which is why setUp clears it.
     */
    private final SugHistoryManager history = SugHistoryManager.getInstance();
    private ActivityController<BrowserActivity> home;

    @Before
    public void setUp() {
        AppHost.startApp();
        history.clearAll();
    }

    @After
    public void tearDown() throws Exception {
        // home stays null in tests that never open the browser and is passed on as it is.
        BrowserPages.close(home);
    }

    @Test
    public void homeBarOpensSearchWhereATypedAddressOpensThePage() throws Exception {
        home = BrowserPages.open(null);
        home.get().findViewById(R.id.et_search_bar_title).performClick();
        // Tapping the home bar starts the search screen; the very intent it started is used to
        // build it, so its extras are the real ones.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        TextView go = (TextView) activity.findViewById(R.id.tv_search_go);
        bar(activity).setText("example.com/news");
        // Entering text makes the go button appear.
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        waitFor("page opened", () -> !sink.values.isEmpty());
        assertEquals("http://example.com/news", sink.values.get(0));
        assertTrue(activity.isFinishing());
        // The save happens later, so it is polled; type 1 marks an address entry, while words
        // searched from a results page are saved as type 0.
        waitFor("history saved", () -> history.queryHistory(-1).size() == 1);
        SugEntity saved = history.queryHistory(-1).get(0);
        assertEquals("example.com/news", saved.name);
        assertEquals(1, saved.type);
    }

    @Test
    public void resultsPageGivesItsQueryBackAndWordsOpenTheSavedEngine() throws Exception {
        // The engine is set and polled until synced before the screen opens, because reading the
        // results page's query depends on the current engine.
        AppSettings.getInstance().setSearchType(2);
        SearchEngineManager.getInstance().syncEngine();
        waitFor("engine synced", () -> SearchEngineManager.getEngine() == 2);

        SearchActivity activity = open(1, "https://www.bing.com/search?q=red+shoes&form=QBLH");
        EditText bar = bar(activity);
        // The query is taken back from the address and decoded: red+shoes shows as "red shoes".
        assertEquals("red shoes", bar.getText().toString());
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("page opened", () -> !sink.values.isEmpty());
        // Searching again builds a fresh results address from the words, so the extra form
        // parameter of the original is gone.
        assertEquals("https://www.bing.com/search?q=red+shoes", sink.values.get(0));
        waitFor("history saved", () -> history.queryHistory(-1).size() == 1);
        assertEquals(0, history.queryHistory(-1).get(0).type);
    }

    @Test
    public void inputIsTakenAsAnAddressOrAsSearchWords() throws Exception {
        SearchEngineManager.getInstance().setEngine(0);
        // The presenter is made with no view; sink holds all seven addresses straight after the
        // loops, so these submissions open their address without a wait.
        SearchSugPresenter presenter = new SearchSugPresenter(null);
        for (String input : new String[] {"https://a.test/x?y=1", "localhost:8080/p", "127.0.0.1:8080", "news.example.org"}) {
            presenter.submitSug(input, false, null);
        }
        // "3.14" has a dot yet counts as words, unlike news.example.org, and spaces are encoded as
        // +.
        for (String words : new String[] {"3.14", "hello world", "example"}) {
            presenter.submitSug(words, false, null);
        }
        assertEquals(7, sink.values.size());
        assertEquals("https://a.test/x?y=1", sink.values.get(0));
        assertEquals("http://localhost:8080/p", sink.values.get(1));
        assertEquals("http://127.0.0.1:8080", sink.values.get(2));
        assertEquals("http://news.example.org", sink.values.get(3));
        assertEquals("http://www.google.com/m/search?q=3.14", sink.values.get(4));
        assertEquals("http://www.google.com/m/search?q=hello+world", sink.values.get(5));
        assertEquals("http://www.google.com/m/search?q=example", sink.values.get(6));

        // Cases for extractQuery: + becomes a space, %26 becomes &, and a percent-encoded UTF-8
        // sequence becomes its single character.
        assertEquals("a b", SearchEngineManager.extractQuery("http://www.google.com/m/search?q=a+b"));
        assertEquals("c&d", SearchEngineManager.extractQuery("https://search.yahoo.com/search?p=c%26d&fr=x"));
        assertEquals("\u732b", SearchEngineManager.extractQuery("https://www.baidu.com/s?word=%E7%8C%AB"));
        // not a results page: the address stays as it is
        assertEquals("https://www.bing.com/maps?q=x", SearchEngineManager.extractQuery("https://www.bing.com/maps?q=x"));
        // A malformed escape such as a lone % leaves the whole address unchanged rather than
        // failing.
        assertEquals("http://www.google.com/m/search?q=100%", SearchEngineManager.extractQuery("http://www.google.com/m/search?q=100%"));
    }

    @Test
    public void historyFillDeleteOneAndClearAll() throws Exception {
        // Times 1 to 3 put the newest first: gamma.test in row 0, beta in 1, alpha in 2, and a
        // fourth row that, as the later steps show, clears the whole history.
        history.saveSug(new SugEntity("alpha", "", 0, 1L));
        history.saveSug(new SugEntity("beta", "", 0, 2L));
        history.saveSug(new SugEntity("gamma.test", "http://gamma.test", 1, 3L));
        SearchActivity activity = open(0, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_search_sug);
        waitFor("history rows", () -> list.getChildCount() == 4);
        View header = activity.findViewById(R.id.rl_search_sug_history);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("gamma.test", name(list, 0));
        assertEquals("alpha", name(list, 2));

        // The fill icon copies the entry into the bar without opening it.
        list.getChildAt(1).findViewById(R.id.iv_search_sug_fill_item).performClick();
        assertEquals("beta", bar(activity).getText().toString());

        // Long-pressing row 0 and confirming deletes gamma.test, so beta moves up and two entries
        // remain stored.
        list.getChildAt(0).performLongClick();
        confirm();
        waitFor("row deleted", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("beta", name(list, 0));
        assertEquals(2, history.queryHistory(-1).size());

        // After the delete, row 2 is the clear-all row; confirming empties the list and hides the
        // history header.
        list.getChildAt(2).performClick();
        confirm();
        waitFor("history cleared", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, header.getVisibility());
        assertTrue(history.queryHistory(-1).isEmpty());
    }

    @Test
    public void hotWordsComeFromTheServerAndATapOpensOne() throws Exception {
        SearchActivity activity = open(0, null);
        TextView first = (TextView) activity.findViewById(R.id.tv_search_bar_hotword1);
        // The third row of hot words becoming visible is taken as the sign that the server's words
        // are in place.
        waitFor("hot words", () -> activity.findViewById(R.id.ll_hotword_layout3).getVisibility() == View.VISIBLE);
        assertEquals("Weather", first.getText().toString());
        assertEquals("Exchange rates", ((TextView) activity.findViewById(R.id.tv_search_bar_hotword6)).getText().toString());
        first.performClick();
        assertEquals(1, sink.values.size());
        assertTrue(sink.values.get(0).startsWith("http://127.0.0.1:"));
        assertTrue(sink.values.get(0).endsWith("/page/search?q=Weather"));
        // A short pause lets any background save land, so the empty history shows that opening a
        // hot word is not recorded.
        Thread.sleep(50);
        assertTrue(history.queryHistory(-1).isEmpty());
    }

    @Test
    public void aReusedRowDropsTheLongPressOfItsOldEntry() {
        // A bare activity hosts the adapter, so only the adapter's own binding is under test.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        List<Sug> sugs = new ArrayList<>();
        for (String name : new String[] {"alpha", "beta"}) {
            Sug sug = new Sug();
            sug.name = name;
            sugs.add(sug);
        }
        SugAdapter adapter = new SugAdapter(activity, sugs, null);
        List<String> pressed = new ArrayList<>();
        adapter.setOnItemLongClickListener((holder, sug) -> pressed.add(sug.name));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        waitFor("rows", () -> list.getChildCount() == 2);
        // Dropping the first entry and notifying rebinds the remaining row's view; a long press on
        // it must then not reach the listener, and pressed is printed if it does.
        sugs.remove(0);
        adapter.notifyDataSetChanged();
        waitFor("one row", () -> list.getChildCount() == 1);
        list.getChildAt(0).performLongClick();
        assertTrue(pressed.toString(), pressed.isEmpty());
    }

    @Test
    public void aHotWordReplyWithoutWordsEndsInAnError() throws Exception {
        // Port 0 lets the system choose a free port; every request gets a JSON body with no words.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"s\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The private apiHost is swapped by reflection to point the requester at this server, and
        // the old value is restored in finally even when the wait fails.
        Field host = ApiUrls.class.getDeclaredField("apiHost");
        host.setAccessible(true);
        Object served = host.get(ApiUrls.getInstance());
        host.set(ApiUrls.getInstance(), "http://127.0.0.1:" + server.getAddress().getPort());
        AtomicReference<String> reply = new AtomicReference<>();
        try {
            new HotWordRequester().fetchHotWords(new ResultCallback<List<HotWordEntity>>() {
                @Override
                public void onSuccess(List<HotWordEntity> words) {
                    reply.set("words " + words);
                }

                @Override
                public void onError(String error) {
                    reply.set("error " + error);
                }
            });
            waitFor("reply", () -> reply.get() != null);
        } finally {
            host.set(ApiUrls.getInstance(), served);
            server.stop(0);
        }
        // Only onError passes; the reply text is the failure message so an unexpected success
        // shows its words.
        assertTrue(reply.get(), reply.get().startsWith("error "));
    }

    private static SearchActivity open(int source, String title) {
        // The start comes from a bare activity that is never set up, and the intent is read from
        // the application's record of started activities before the search screen is built from
        // it.
        SearchActivity.startWithSource(Robolectric.buildActivity(android.app.Activity.class).get(), source, title);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static EditText bar(SearchActivity activity) {
        return (EditText) activity.findViewById(R.id.et_search_bar_title);
    }

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_search_sug_name_item)).getText().toString();
    }

    private static void confirm() {
        // Polls until the latest dialog is showing, clicks its right-hand confirm button, then
        // idles 20 ms so its action can run.
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_right).performClick();
        AppHost.idleFor(20);
    }
}
