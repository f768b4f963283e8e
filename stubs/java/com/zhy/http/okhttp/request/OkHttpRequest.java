// Stand-in for okhttp-utils (com.zhy.http.okhttp.request.OkHttpRequest): builds a form POST or a
// multipart upload on OkHttp 2, runs it with enqueue, parses the body with Gson (String gets the raw
// body) and hands the result or the error to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.OkHttpClientManager;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

public class OkHttpRequest {
    private static final Gson GSON = new Gson();

    private final Request request;

    private OkHttpRequest(Request request) {
        this.request = request;
    }

    private void execute(final ResultCallback callback) {
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(callback, req, e);
            }

            @Override
            public void onResponse(Response response) {
                Object result;
                try {
                    String body = response.body().string();
                    if (response.code() >= 400) {
                        sendError(callback, response.request(), new RuntimeException(body));
                        return;
                    }
                    result = callback.mType == String.class ? body : GSON.fromJson(body, callback.mType);
                } catch (IOException | RuntimeException e) {
                    sendError(callback, response.request(), e);
                    return;
                }
                final Object parsed = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(parsed);
                    }
                });
            }
        });
    }

    private static void sendError(final ResultCallback callback, final Request req, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(req, e);
            }
        });
    }

    public static class Builder {
        private String url;
        private Object tag;
        private Map<String, String> params;
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        /** Form POST (application/x-www-form-urlencoded) of the params. */
        public OkHttpRequest post(ResultCallback callback) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return send(form.build(), callback);
        }

        /** Multipart upload: each param as a form-data part, then each file part. */
        public OkHttpRequest upload(ResultCallback callback) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            if (files != null) {
                for (Pair<String, File> f : files) {
                    String name = f.second.getName();
                    String mime = URLConnection.getFileNameMap().getContentTypeFor(name);
                    MediaType type = MediaType.parse(mime != null ? mime : "application/octet-stream");
                    multipart.addFormDataPart(f.first, name, RequestBody.create(type, f.second));
                }
            }
            return send(multipart.build(), callback);
        }

        private OkHttpRequest send(RequestBody body, ResultCallback callback) {
            OkHttpRequest request = new OkHttpRequest(new Request.Builder().url(url).tag(tag).post(body).build());
            request.execute(callback);
            return request;
        }
    }
}
