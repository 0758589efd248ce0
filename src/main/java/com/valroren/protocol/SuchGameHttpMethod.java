/*
 * Request modes; the requester branches on POST and GET and warns otherwise.
 */
package com.valroren.protocol;

enum SuchGameHttpMethod {
    GET("GET"), POST("POST"), UNKNOWN("");

    private String method;

    private SuchGameHttpMethod(String method) {
        this.method = method;
    }
}
