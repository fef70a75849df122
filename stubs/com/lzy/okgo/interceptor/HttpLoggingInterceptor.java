// Stands in for OkGo's logging interceptor: logs each okhttp3 call, with its bodies at BODY.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { BODY }

    private final Logger logger;
    private Level printLevel;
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

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel != Level.BODY) {
            return chain.proceed(request);
        }
        Buffer body = new Buffer();
        if (request.body() != null) {
            request.body().writeTo(body);
        }
        // Logs only the method, url and bodies, without headers, unlike OkGo's BODY level, which
        // also prints the request and response headers.
        logger.log(colorLevel, "--> " + request.method() + " " + request.url() + " " + body.readUtf8());
        Response response = chain.proceed(request);
        logger.log(colorLevel, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1 << 20).string());
        return response;
    }
}
