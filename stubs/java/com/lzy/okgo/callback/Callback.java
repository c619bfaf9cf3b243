/* Stand-in for OkGo's Callback (com.lzy.okgo.callback, not served in a version that fits): what a
 * request reports to, on the main thread and in this order: onStart, then onSuccess or onError,
 * then onFinish; downloadProgress while a body is read. convertResponse turns OkHttp's response
 * into the body and runs on OkHttp's thread. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    T convertResponse(okhttp3.Response response) throws Throwable;
}
