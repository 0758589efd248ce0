package com.valroren.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valroren.utils.SGLog;

/**
 * JSON data resolution WanSDK Http services returned.
 *
 */
public abstract class SuchGameHttpResponseJsonInterface implements SuchGameHttpResponseInterface {

    private static final String TAG = SuchGameHttpResponseJsonInterface.class.getSimpleName();

    /*
     * httpRequser Processing after the results returned by the request
     *
     * @param requestId requestId id request
     * @param responseString http Responsive JSON string
     */
    @Override
    public void onResponseSuccess(int requestId, String responseString) {
        // Malformed JSON, and an empty body, for which Gson returns null, go to onException with
        // the same request id.
        try {
            SuchGameResponseResult result = new Gson().fromJson(responseString, SuchGameResponseResult.class);
            if (result == null) {
                throw new JsonSyntaxException("empty response");
            }
            onResponseSuccess(requestId,result);
        } catch (JsonSyntaxException e) {
            SGLog.e(TAG, "onResponseSuccess ---> GSON transition exception " + e.getMessage());
            onException(requestId,e);
        }
    }

    /**
     * JSON data analysis
     *
     * @param requestId id request id
     * @param result WanSDK data returned data object
     */
    abstract void onResponseSuccess(int requestId,SuchGameResponseResult result);
}
