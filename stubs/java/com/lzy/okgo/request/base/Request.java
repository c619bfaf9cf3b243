/* Stand-in for OkGo's Request (com.lzy.okgo.request.base, not served in a version that fits): the
 * settings of one request (tag, headers, params, cache key and mode) and its execution. execute
 * calls onStart on the main thread, hands the request to OkHttp (retrying a timed-out call up to
 * the retry count) and delivers onSuccess or onError, then onFinish, on the main thread. An HTTP
 * 404 or 5xx answer, a failed connection or a failed conversion is an error; any other answer is
 * converted by the callback and is a success. A cancelled request reports nothing more. */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected String cacheKey;
    /**
     * cacheKey and cacheMode are only stored: execute never reads or writes a cache. The library
     * serves and saves responses under this key, following the mode.
     */
    protected CacheMode cacheMode;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        cacheKey = url;
        cacheMode = okGo.getCacheMode();
        retryCount = okGo.getRetryCount();
        headers.put(okGo.getCommonHeaders());
        params.put(okGo.getCommonParams());
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        this.params.put(params);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /** The OkHttp request for the given address (already redirected) and headers. */
    protected abstract okhttp3.Request generateRequest(HttpUrl url, Headers headers) throws IOException;

    private okhttp3.Request buildRequest() throws IOException {
        Headers.Builder headerBuilder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            headerBuilder.add(entry.getKey(), entry.getValue());
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        return generateRequest(OkGo.targetUrl(httpUrl), headerBuilder.build());
    }

    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    request = buildRequest();
                } catch (Throwable e) {
                    deliver(callback, Response.<T>error(e, null));
                    return;
                }
                okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                    private int retried = 0;

                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (call.isCanceled()) {
                            return;
                        }
                        if (e instanceof SocketTimeoutException && retried < retryCount) {
                            retried++;
                            call.clone().enqueue(this);
                            return;
                        }
                        deliver(callback, Response.<T>error(e, null));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        Response<T> result;
                        try {
                            int code = response.code();
                            if (code == 404 || code >= 500) {
                                // The library reports a 404 or 5xx answer with its own
                                // HttpException. This stub uses a plain IOException that carries
                                // the code and message in its text.
                                result = Response.error(new IOException("network error, HTTP " + code + " " + response.message()), response);
                            } else {
                                result = Response.success(callback.convertResponse(response), response);
                            }
                        } catch (Throwable e) {
                            result = Response.error(e, response);
                        } finally {
                            response.close();
                        }
                        if (call.isCanceled()) {
                            return;
                        }
                        deliver(callback, result);
                    }
                });
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
