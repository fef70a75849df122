/*
 * Stands in for the outside servers the app calls: a request as the servers' stand-in
 * (StubServers) received it.
 */
package com.tallanor.stubs.server;

import java.util.Map;

public final class Request {
    public final String method, host, path, query, body;
    public final Map<String, String> headers;

    Request(String method, String host, String path, String query, String body, Map<String, String> headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query == null ? "" : "?" + query) + " " + body;
    }
}
