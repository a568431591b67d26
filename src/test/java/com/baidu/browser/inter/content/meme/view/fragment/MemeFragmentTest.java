/*
 * Drives the Gags tab inside MemeTestActivity under Robolectric, against the app's server. setUp
 * starts the app through AppHost and builds the activity. It takes the MemeFragment, its
 * RecyclerView and the MemeFeedsAdapter, then blocks until the first page holds data. Each test
 * then scrolls, clicks or pulls down, and polls with waitFor for a result that arrives later:
 * adapter contents, a tagged fragment, a started intent, the sink's values or a WebView's last
 * URL. position and row turn a gag type into a bound row view, while served reads a gag's counters
 * back over HTTP so votes are checked on the server too.
 */
package com.baidu.browser.inter.content.meme.view.fragment;

import static com.baidu.browser.inter.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;
import com.baidu.browser.inter.content.common.view.activity.PhotoViewActivity;
import com.baidu.browser.inter.content.meme.javascript.MemeDetailJSExportInterfaceImpl;
import com.baidu.browser.inter.content.meme.model.MemeFeeds;
import com.baidu.browser.inter.content.meme.view.activity.MemeTestActivity;
import com.baidu.browser.inter.content.meme.view.adapter.MemeFeedsAdapter;
import com.baidu.browser.util.api.ApiUrls;
import com.baidu.browser.util.share.ShareDialogFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 16: the Gags tab (hosted by the Meme test screen) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemeFragmentTest {

    /**
     * The rule's collected values are read by the gif/text test, where the first entry must be the
     * page URL a text gag opened.
     */
    @Rule
    public final AppHost.Sink sink = new AppHost.Sink(3000);
    private MemeTestActivity activity;
    private MemeFragment fragment;
    private MemeFeedsAdapter adapter;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        AppHost.startApp();
        activity = Robolectric.buildActivity(MemeTestActivity.class).setup().get();
        fragment = (MemeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.meme_test_fragment);
        list = activity.findViewById(R.id.recycler_view);
        adapter = (MemeFeedsAdapter) list.getAdapter();
        // Every test counts on the first page being in the adapter, so setup waits here rather
        // than letting each test race the first load.
        waitFor("first page", () -> adapter.getDataCount() > 0);
    }

    @Test
    public void loadsTheNewestPageThenOlderOnesAtTheEnd() {
        // The first page is expected to hold 10 items with the newest, id 1012, first. Scrolling
        // to the last adapter position loads the older page, bringing the count to 12 with id 1001
        // last. getItemCount is used for the scroll because adapter positions can differ from data
        // positions, as toAdapterPosition in row shows.
        assertEquals(10, adapter.getDataCount());
        assertEquals("1012", adapter.getFirstItemId());
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("older page", () -> adapter.getDataCount() == 12);
        assertEquals("1001", adapter.getLastItemId());
    }

    @Test
    public void refreshAndLoadMoreAtOnceBothEnd() {
        // A pull-down refresh and a load-more are started back to back. Both must finish on their
        // own: the refresh still shows its "No new items" tip, and the load-more still appends the
        // older page.
        AppHost.pullDown(fragment.getView());
        fragment.onLoadMore();
        TextView tip = activity.findViewById(R.id.text_view);
        waitFor("refresh tip", () -> "No new items".equals(tip.getText().toString()));
        waitFor("older page", () -> adapter.getDataCount() == 12);
    }

    @Test
    public void likeCountsOnceAndReachesTheServer() throws Exception {
        int position = position(1);
        MemeFeeds.Item item = adapter.getDataItem(position);
        // The server's count is read before any click, so the later wait checks for a rise of
        // exactly one over it.
        int before = served(item.id, "upNum");
        TextView like = row(position).findViewById(R.id.like);
        like.performClick();
        // The second click must not count again: the label stays at upNum + 1 and the button stays
        // selected.
        like.performClick();
        assertEquals(String.valueOf(item.upNum + 1), like.getText().toString());
        assertTrue(like.isSelected());
        waitFor("like on the server", () -> served(item.id, "upNum") == before + 1);
        TextView dislike = row(position).findViewById(R.id.dislike);
        dislike.performClick();
        assertEquals(String.valueOf(item.downNum + 1), dislike.getText().toString());
        // After a dislike the like label falls back to the adapter's original upNum, so on one row
        // the two votes exclude each other.
        assertEquals(String.valueOf(item.upNum), like.getText().toString());
        waitFor("dislike on the server", () -> served(item.id, "downNum") == item.downNum + 1);
    }

    @Test
    public void shareOpensTheChooser() {
        row(position(3)).findViewById(R.id.share).performClick();
        // The chooser is found by its fragment tag. It is dismissed and the test waits for the tag
        // to clear, so no dialog is left open when the test ends.
        waitFor("chooser", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") instanceof ShareDialogFragment);
        ((ShareDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer")).dismiss();
        waitFor("closed", () -> activity.getSupportFragmentManager()
                .findFragmentByTag("showSocialChoicer") == null);
    }

    @Test
    public void playOpensThePhotoViewer() {
        int position = position(1);
        row(position).findViewById(R.id.play_button).performClick();
        // getNextStartedActivity pops the intent the play button fired. Its "urls" list must start
        // with the image gag's imgUrl.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(adapter.getDataItem(position).imgUrl,
                intent.getStringArrayListExtra("urls").get(0));
    }

    @Test
    public void gifPlaysInPlaceAndTextGagOpensItsPage() {
        View gifRow = row(position(2));
        // A gif plays inside its own row rather than opening a viewer. A tap on the shown player
        // brings the play button back.
        gifRow.findViewById(R.id.play_button).performClick();
        View player = gifRow.findViewById(R.id.gif_player);
        waitFor("gif shown", () -> player.getVisibility() == View.VISIBLE);
        player.performClick();
        assertEquals(View.VISIBLE, gifRow.findViewById(R.id.play_button).getVisibility());

        int text = position(3);
        row(text).findViewById(R.id.content).performClick();
        // A tap on a text gag's content is expected to hand its pageUrl to the sink as the first
        // value.
        assertEquals(adapter.getDataItem(text).pageUrl, sink.values.get(0));
    }

    @Test
    public void detailPageScriptFetchesARemoteString() {
        // The detail page bridge is called directly with a JSON argument carrying the URL and a
        // callback name. The answer comes back as a javascript: URL calling window["onText"](null,
        // {...}), whose html field starts with an escaped <p> tag.
        WebView webView = new WebView(activity);
        String url = adapter.getDataItem(position(3)).pageUrl + "/text";
        new MemeDetailJSExportInterfaceImpl(webView)
                .requestRemoteString("{\"url\":\"" + url + "\"}", "onText");
        waitFor("answer", () -> String.valueOf(shadowOf(webView).getLastLoadedUrl())
                .startsWith("javascript:window[\"onText\"](null,{\"url\":\"" + url + "\",\"html\":\"\\u003cp\\u003e"));
    }

    /** Data position of the first gag of the type (1 image, 2 gif, 3 text). */
    private int position(int type) {
        // This is a linear scan over the loaded data only. If no gag of the type has loaded, it
        // throws AssertionError so the test fails, instead of returning a bad index.
        for (int i = 0; i < adapter.getDataCount(); i++) {
            if (adapter.getDataItem(i).type == type) {
                return i;
            }
        }
        throw new AssertionError("no gag of type " + type);
    }

    private View row(int dataPosition) {
        // The data position is mapped to an adapter position before scrolling. RecyclerView only
        // binds rows near the visible range, so the scroll and the wait for a view holder must
        // come before itemView is read.
        int position = adapter.toAdapterPosition(dataPosition);
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A count the server now serves for the gag. */
    private static int served(String id, String counter) {
        try {
            // This asks the hot gag list for one item, with endId one past the gag's id; for
            // example, id "1005" gives endId=1006&count=1.
            String url = ApiUrls.getInstance().getHotGagListUrl() + "?updateType=1&endId="
                    + (Long.parseLong(id) + 1) + "&count=1";
            try (InputStream in = new URL(url).openStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                // This is a plain text search rather than JSON parsing. It skips the key, its two
                // quotes and the colon (length + 3; for "upNum" that is 8 characters from the
                // opening quote), then reads up to the next comma and trims.
                int from = body.indexOf("\"" + counter + "\":") + counter.length() + 3;
                return Integer.parseInt(body.substring(from, body.indexOf(',', from)).trim());
            }
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so served can be called inside the waitFor
            // lambdas, which cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
