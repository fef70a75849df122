/*
 * Stands in for the outside servers the app calls: one endpoint of the servers' stand-in
 * (StubServers), answering a request with the body of a 200 response.
 */
package com.tallanor.stubs.server;

public interface Endpoint {
    String answer(Request request) throws Exception;
}
