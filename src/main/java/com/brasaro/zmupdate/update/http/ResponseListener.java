/*
 * Receives the response body text that `HttpRequester` delivers on message code 101.
 */
package com.brasaro.zmupdate.update.http;

public interface ResponseListener {
    void onResponse(String info);

}
