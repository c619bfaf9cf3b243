/* Stand-in for OkGo's PostRequest (com.lzy.okgo.request, not served in a version that fits): a
 * POST with a form or multipart body. */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.Headers;
import okhttp3.HttpUrl;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(HttpUrl url, Headers headers) {
        return new okhttp3.Request.Builder().url(url).headers(headers).tag(tag).post(generateRequestBody()).build();
    }
}
