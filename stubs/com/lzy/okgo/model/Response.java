// Stands in for OkGo's Response: the body, the okhttp3 response and the error, if any.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final okhttp3.Response rawResponse;
    private final Throwable exception;

    public Response(T body, okhttp3.Response rawResponse, Throwable exception) {
        this.body = body;
        this.rawResponse = rawResponse;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public String message() {
        // Without a raw response this stub gives the error's text, where OkGo's message() gives
        // null.
        return rawResponse != null ? rawResponse.message() : String.valueOf(exception);
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return rawResponse != null ? rawResponse.toString() : String.valueOf(exception);
    }
}
