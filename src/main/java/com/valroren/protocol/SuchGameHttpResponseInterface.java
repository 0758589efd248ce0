package com.valroren.protocol;

/**
 * Callback interface for the results of an http request.
 */

public interface SuchGameHttpResponseInterface {

    /**
     * Send http request
     *
     * @param requestId Request ID
     */
    void onSendRequest(int requestId);

    /**
     * Remote service response string
     *
     * @param requestId      Request ID
     * @param responseString Remote response string
     */
    void onResponseSuccess(int requestId, String responseString);

    /**
     * Remote service connection is canceled
     *
     * @param requestId Request ID
     */
    void onCancel(int requestId);

    /**
     * Remote service in a variety of anomalies
     *
     * @param requestId Request ID
     * @param e         Anomalies caused by the reason the
     */
    void onException(int requestId, Exception e);

}
