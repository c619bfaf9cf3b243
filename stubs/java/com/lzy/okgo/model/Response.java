/* Stand-in for OkGo's Response (com.lzy.okgo.model, not served in a version that fits): the outcome
 * handed to a callback, either the converted body or the exception, with OkHttp's raw response. */
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final Throwable throwable;
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable throwable, okhttp3.Response rawResponse) {
        this.body = body;
        this.throwable = throwable;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        return new Response<>(body, null, rawResponse);
    }

    public static <T> Response<T> error(Throwable throwable, okhttp3.Response rawResponse) {
        return new Response<>(null, throwable, rawResponse);
    }

    /** The HTTP status code, -1 when no response came. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /** The HTTP status message, null when no response came. */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public T body() {
        return body;
    }

    /** The reason of a failed request, null on success. */
    public Throwable getException() {
        return throwable;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
