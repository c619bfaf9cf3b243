/* Stand-in for OkGo's CookieStore (com.lzy.okgo.cookie.store, not served in a version that fits):
 * where the cookie jar keeps the cookies of each host. */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    void saveCookie(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookie(HttpUrl url);
}
