/*
 * Types into WebViewTestActivity's input, presses go, and reads the URL the WebView last loaded to
 * check how the text becomes an address or a search.
 */
package com.baidu.browser.inter.widget.webview.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.baidu.browser.inter.AppHost;
import com.baidu.browser.inter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 21: the WebView test screen loads what is typed, as an address or as a search. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTestActivityTest {

    @Test
    public void goLoadsAnAddressOrSearchesTheWords() {
        AppHost.startApp();
        WebViewTestActivity activity = Robolectric.buildActivity(WebViewTestActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_test);
        BrowserWebView web = (BrowserWebView) activity.findViewById(R.id.webview_test);

        // Text with an inner space is sent to search. It is form-encoded into the word parameter,
        // with "/" as %2F and the space as +.
        input.setText("example.com/a b");
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals("https://www.baidu.com/s?word=example.com%2Fa+b", shadowOf(web).getLastLoadedUrl());

        input.setText(" m.example.com/news ");
        activity.findViewById(R.id.btn_go).performClick();
        assertEquals("http://m.example.com/news", shadowOf(web).getLastLoadedUrl());

        // The test button is only clicked; the click must not throw.
        activity.findViewById(R.id.btn_test).performClick();
    }
}
