/* Stand-in for OkGo's StringCallback (com.lzy.okgo.callback, not served in a version that fits): a
 * callback whose body is the response text. */
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
