/*
 * Volley HTTP stack that opens each connection through OkHttp's URL factory instead of HurlStack's
 * plain HttpURLConnection path. Every stack built with the public constructor shares one lazily
 * created OkHttpClient, which is built under a class lock on first use.
 */
package com.baidu.browser.util.identity;

import com.android.volley.toolbox.HurlStack;
import com.baidu.browser.util.app.AppContextHolder;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * An {@link com.android.volley.toolbox.HttpStack HttpStack} implementation which
 * uses OkHttp as its transport.
 */
public class OkHttpStack extends HurlStack {
    private static OkHttpClient sharedClient;
    private final OkUrlFactory urlFactory;

    public static OkHttpClient getSharedClient() {
        if (sharedClient == null) {
            synchronized (OkHttpStack.class) {
                if (sharedClient == null) {
                    // The debug flag is read only when the shared client is first built. Changing
                    // debug mode afterwards neither adds nor removes the Stetho network
                    // interceptor.
                    if (AppContextHolder.isDebugMode()) {
                        sharedClient = new OkHttpClient.Builder()
                                .addNetworkInterceptor(new StethoInterceptor()).build();
                    } else {
                        sharedClient = new OkHttpClient.Builder().build();
                    }
                }
            }
        }

        return sharedClient;
    }

    public OkHttpStack() {
        this(getSharedClient());
    }

    private OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.urlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        // Overrides HurlStack's connection creation, so every Volley request made with this stack
        // goes through the OkHttp client wrapped by urlFactory.
        return urlFactory.open(url);
    }
}
