/*
 * Lets Volley open its HTTP connections through OkHttp: createConnection delegates to an
 * OkUrlFactory wrapping the client. The public constructor reuses one OkHttpClient shared by every
 * instance, built lazily on first use under a class lock, where the second null check keeps it to
 * a single creation.
 */
package com.baidu.browser.util.network;

import com.android.volley.toolbox.HurlStack;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * 使用OkHttp作为Volley的HTTP连接实现.
 */
public class OkHttpStack extends HurlStack {
    private final OkUrlFactory urlFactory;
    private static OkHttpClient sharedClient;

    private static OkHttpClient getSharedClient() {
        if (sharedClient == null) {
            synchronized (OkHttpStack.class) {
                if (sharedClient==null) {
                    sharedClient = new OkHttpClient.Builder().build();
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
        return this.urlFactory.open(url);
    }
}
