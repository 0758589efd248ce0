/*
 * Concrete handler whose four main-thread callbacks do nothing, so a request can be posted when
 * the caller needs none of its results.
 */
package com.valroren.protocol;

public class SuchGameHttpResponseSimpleHandler extends SuchGameHttpResponseHander {

    @Override
    public void onAsyncSendRequest(int requestId) {
        //do nothing
    }

    @Override
    public void onAsyncResponseSuccess(int requestId, SuchGameResponseResult result) {
        //do nothing
    }

    @Override
    public void onAsyncCancel(int requestId) {
        //do nothing
    }

    @Override
    public void onAsyncException(int requestId, Exception exception) {
        //do nothing
    }
}
