// Stand-in for okhttp-utils (com.zhy.http.okhttp.OkHttpClientManager): holds the one shared
// OkHttp 2 client that every OkHttpRequest uses.
package com.zhy.http.okhttp;

import com.squareup.okhttp.OkHttpClient;

public class OkHttpClientManager {
    private static OkHttpClientManager instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
