/*
 * Name and value pair that Api passes to HeaderInterceptor: one for the token and, on signed
 * calls, one for sign.
 */
package com.calverex.pcheck.net;

/**
 * One extra request header for HeaderInterceptor.
 */
public class HttpHeader {
    private String headerKey;
    private String headerValue;

    public HttpHeader(String headerKey, String headerValue) {
        this.headerKey = headerKey;
        this.headerValue = headerValue;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
