/* Stand-in for OkGo's HttpLoggingInterceptor (com.lzy.okgo.interceptor, not served in a version
 * that fits): an OkHttp interceptor that logs each request and response through
 * java.util.logging, under the given tag and at the given log level, in as much detail as the
 * print level asks (BASIC: the request and status lines, HEADERS: and the headers, BODY: and the
 * text bodies). */
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final long MAX_LOGGED_BODY = 64 * 1024L;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        log("--> " + request.method() + " " + request.url());
        if ((level == Level.HEADERS || level == Level.BODY) && request.headers().size() > 0) {
            log(request.headers().toString());
        }
        RequestBody requestBody = request.body();
        if (level == Level.BODY && requestBody != null && !(requestBody instanceof MultipartBody)) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            log(buffer.readString(UTF8));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1000000L;
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)");
        if ((level == Level.HEADERS || level == Level.BODY) && response.headers().size() > 0) {
            log(response.headers().toString());
        }
        ResponseBody body = response.body();
        if (level == Level.BODY && body != null && isText(body.contentType())) {
            // Only the first 64 KiB of the response body is logged here, and peekBody leaves the
            // real body unread for the caller. The library's interceptor reads the whole body to
            // log it, then builds a new response around the bytes it read.
            log(response.peekBody(MAX_LOGGED_BODY).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml") || subtype.contains("html") || subtype.contains("x-www-form-urlencoded");
    }
}
