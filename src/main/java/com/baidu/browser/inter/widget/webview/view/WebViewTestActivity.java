/*
 * Manual test screen. One button loads the typed text into a BrowserWebView after passing it
 * through UrlUtils.resolve with a search URL template, and the other runs a set of HistoryManager
 * queries whose results are discarded.
 */
package com.baidu.browser.inter.widget.webview.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.browser.inter.R;
import com.baidu.browser.repository.history.manager.HistoryManager;
import com.baidu.browser.repository.user.entity.UserEntity;
import com.baidu.browser.util.UrlUtils;

public class WebViewTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        UserEntity user = new UserEntity();
        final BrowserWebView webView = (BrowserWebView) findViewById(R.id.webview_test);
        final EditText editText = (EditText)findViewById(R.id.et_test);
        Button btnGo = (Button)findViewById(R.id.btn_go);
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing, so loadUrl is never given a blank string from this
                // button.
                if (editText.getText()!=null){
                    String url = editText.getText().toString();
                    if (!TextUtils.isEmpty(url)){
                        webView.loadUrl(UrlUtils.resolve(url, true,
                                "https://www.baidu.com/s?word=%s"));
                    }
                }
            }
        });
        Button btnTest = (Button)findViewById(R.id.btn_test);
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs each query in turn on the shared HistoryManager instance; the return values
                // are ignored.
                HistoryManager.getInstance().count();
                HistoryManager.getInstance().queryAll();
                HistoryManager.getInstance().queryRecent();
                HistoryManager.getInstance().search("163");
            }
        });
    }


}
