package com.baidu.browser.inter.content.infos.view.fragment;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.infos.javascript.InfoDetailJSExportInterfaceImpl;
import com.baidu.browser.inter.content.infos.model.InfoVO;
import com.baidu.browser.inter.content.infos.view.activity.InfoTestActivity;
import com.baidu.browser.inter.content.infos.view.holder.InfoItemHolder;
import com.baidu.browser.repository.content.infos.InfoQuery;
import com.baidu.browser.util.api.ApiUrls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/** Job 15: the News tab (hosted by the Info test screen) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoListFragmentTest {

    /**
     * Records the values posted with this state code; here, the page URL an opened item sends.
     */
    @Rule
    public final AppHost.Sink sink = new AppHost.Sink(3000);
    private InfoTestActivity activity;
    private InfoListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        activity = Robolectric.buildActivity(InfoTestActivity.class).setup().get();
        fragment = (InfoListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.info_test_fragment);
        list = activity.findViewById(R.id.recycler_view);
        waitFor("first page", () -> items().size() > 0);
    }

    private List<InfoVO> items() {
        // This is the adapter's own field, so removing from it changes what the adapter shows once
        // notified.
        return fragment.getAdapter().items;
    }

    @Test
    public void firstPageShowsThePinnedItemThenTheNewest() {
        List<InfoVO> items = items();
        assertEquals(9, items.size());
        assertTrue(items.get(0).getSort() > 0);
        // Starting at i = 2 compares pairs from index 1 on, so the pinned item is left out of the
        // falling-weight check.
        for (int i = 2; i < items.size(); i++) {
            assertTrue(items.get(i - 1).getWeight() > items.get(i).getWeight());
        }
        assertEquals(items.get(1).getTitle(), title(1).getText().toString());
    }

    @Test
    public void pullingAddsNewerItemsAndShowsTheTip() {
        // The two newest rows are taken off the screen, as if they came after this list loaded.
        // The store gives back one to seven rows (a random count) from just above the list, so
        // the second newest always comes back, and the newest may.
        InfoVO newest = items().remove(1);
        // The list now holds the pinned item and six older rows, seven in all.
        InfoVO second = items().remove(1);
        fragment.getAdapter().notifyDataSetChanged();
        AppHost.pullDown(fragment.getView());
        waitFor("newer items", () -> items().size() > 7);
        // New rows go in after the pinned item and before the six old ones, so index size-7 is the
        // last new row. If one row came back, the size is 8 and index 1 is second. If both came
        // back, the size is 9, newest is at 1 and second at 2.
        assertEquals(second.getId(), items().get(items().size() - 7).getId());
        assertEquals(items().size() == 9 ? newest.getId() : second.getId(), items().get(1).getId());
        TextView tip = activity.findViewById(R.id.text_view);
        waitFor("the tip", () -> tip.getText().toString().matches("\\d+ new items"));
    }

    @Test
    public void pullingWithOnlyPinnedItemsStillEnds() {
        items().subList(1, items().size()).clear();
        fragment.getAdapter().notifyDataSetChanged();
        AppHost.pullDown(fragment.getView());
        TextView tip = activity.findViewById(R.id.text_view);
        // Either tip is accepted; what matters is that a refresh over only the pinned item
        // finishes.
        waitFor("the tip", () -> tip.getText().toString().matches("\\d+ new items|No new items"));
        AppHost.pullDown(fragment.getView());
        waitFor("a second refresh", () -> items().size() > 1);
    }

    @Test
    public void scrollingToTheEndLoadsMoreAndRetriesAfterAnError() {
        ApiUrls urls = ApiUrls.getInstance();
        String host = ReflectionHelpers.getField(urls, "apiHost");
        // the server is out of reach: the footer offers a retry
        ReflectionHelpers.setField(urls, "apiHost", "http://127.0.0.1:9");
        try {
            // Scrolling to the last position makes the list ask for the next page, which fails at
            // the unreachable host.
            list.scrollToPosition(fragment.getAdapter().getItemCount() - 1);
            waitFor("retry", () -> fragment.getLoadMoreState().hasState(5));
        } finally {
            ReflectionHelpers.setField(urls, "apiHost", host);
        }
        TextView retry = footer().findViewById(R.id.progress_text);
        waitFor("retry text", () -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        // The retry takes the list from 9 to 12 items, still in falling weight after the pinned
        // item.
        waitFor("next page", () -> items().size() == 12);
        for (int i = 2; i < items().size(); i++) {
            assertTrue(items().get(i - 1).getWeight() > items().get(i).getWeight());
        }
    }

    @Test
    public void tappingAnItemOpensItsPageMarksItReadAndReportsTheClick() throws Exception {
        InfoVO item = items().get(2);
        // Read before the tap, so the check below expects exactly one more click counted by the
        // server.
        int served = servedReadCount(item.getId());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor("content page", () -> sink.values.size() == 1);
        assertEquals(item.getPageUrl(), sink.values.get(0));
        assertEquals(InfoItemHolder.readColor, title(2).getCurrentTextColor());
        waitFor("click on the server", () -> servedReadCount(item.getId()) == served + 1);
        waitFor("read mark saved",
                () -> InfoQuery.queryIdsIn(Collections.singletonList(item.getId())).size() == 1);
    }

    @Test
    public void contentPageScriptSetsAndAsksReadStatus() {
        WebView webView = new WebView(activity);
        InfoDetailJSExportInterfaceImpl bridge = new InfoDetailJSExportInterfaceImpl(webView);
        String id = items().get(3).getId();
        String unread = items().get(4).getId();
        // The bridge answers by loading a javascript: URL that calls the named callback with null
        // and the result.
        bridge.setInformationStatus("{\"id\":\"" + id + "\",\"readCount\":3}", "onSet");
        waitFor("set answer", () -> "javascript:window[\"onSet\"](null,true);"
                .equals(shadowOf(webView).getLastLoadedUrl()));
        // Only the id just marked read comes back; the other id has no read mark.
        bridge.checkInformationListStatus("{\"ids\":[\"" + id + "\",\"" + unread + "\"]}", "onIds");
        waitFor("ids answer", () -> ("javascript:window[\"onIds\"](null,[\"" + id + "\"]);")
                .equals(shadowOf(webView).getLastLoadedUrl()));
    }

    private TextView title(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.info_title);
    }

    private View footer() {
        int last = fragment.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        waitFor("footer", () -> list.findViewHolderForAdapterPosition(last) != null);
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** The read count the server now serves for the item (its clicks added). */
    private static int servedReadCount(String id) {
        try {
            String url = ApiUrls.getInstance().getRefreshInfoUrl() + "?category=-2&count=50&la=en";
            try (InputStream in = new URL(url).openStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                int at = body.indexOf("\"id\":\"" + id + "\"");
                // 12 is the length of "readCount": with its quotes and colon, so from points at
                // the value; searching from the id finds this item's count.
                int from = body.indexOf("\"readCount\":", at) + 12;
                // For example, ..."readCount":7,... gives "7" and then 7; the value must be
                // followed by a comma.
                return Integer.parseInt(body.substring(from, body.indexOf(',', from)).trim());
            }
        } catch (Exception e) {
            // Wraps checked I/O errors, so the method can be called from a BooleanSupplier inside
            // waitFor.
            throw new AssertionError(e);
        }
    }
}
