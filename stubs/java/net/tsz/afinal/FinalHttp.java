// Stand-in for afinal's FinalHttp (afinal is not served in the form this app calls); written from its callers, hands on to OkHttp.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

    /**
     * Requests go through OkHttp; this stub offers none of afinal's setters for timeouts, headers
     * or cookies.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .dispatcher(new Dispatcher(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FinalHttp");
                    t.setDaemon(true);
                    return t;
                }
            })))
            .build();

    /** 参数作为表单提交 */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callBack, new IOException("bad url: " + url), 0, "bad url: " + url);
            return;
        }
        send(new Request.Builder().url(httpUrl).post(form.build()).build(), callBack);
    }

    /** 参数加在查询串上 */
    public void get(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callBack, new IOException("bad url: " + url), 0, "bad url: " + url);
            return;
        }
        HttpUrl.Builder b = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.getUrlParams().entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(b.build()).get().build(), callBack);
    }

    private void send(Request request, final AjaxCallBack<String> callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e, 0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    fail(callBack, e, response.code(), e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    fail(callBack, new IOException("HTTP " + response.code()), response.code(), response.message());
                    return;
                }
                // Only onSuccess or onFailure is ever called here; afinal's onStart and onLoading
                // progress calls never come.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(body);
                        }
                    }
                });
            }
        });
    }

    private static void fail(final AjaxCallBack<String> callBack, final Throwable t, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(t, code, msg);
                }
            }
        });
    }
}
