/*
 * Bundles the URL, method, parameters and callback for one request, which the task's constructor
 * reads from these package-private fields. Each instance builds its own requester with the default
 * 5-second connect and 20-second read timeouts.
 */
package com.valroren.protocol;

/**
 * Engine information, carries the request data from SuchGameHttpEngine to SuchGameHttpEngineTask.
 */

public class SuchGameHttpEngineInfo {

    final String url;

    final SuchGameRequestParams requestParams;

    final SuchGameHttpMethod httpMethod;

    final SuchGameHttpRequester requester;

    final SuchGameHttpResponseInterface handler;

    SuchGameHttpEngineInfo(String url, SuchGameHttpMethod httpMethod, SuchGameRequestParams requestParams, SuchGameHttpResponseInterface handler) {
        this.handler = handler;
        this.requester = new SuchGameHttpRequester();
        this.url = url;
        this.httpMethod = httpMethod;
        this.requestParams = requestParams;
    }
}
