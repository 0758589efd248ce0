/*
 * Holds a decoded API reply: a state and a raw JSON data element that parseDataObject later
 * converts into a Response subclass chosen by the caller.
 */
package com.valroren.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valroren.protocol.response.Response;

public final class SuchGameResponseResult {

    private static final String TAG = SuchGameResponseResult.class.getSimpleName();

    private JsonElement data;

    private SuchGameApiState state;

    public SuchGameApiState getState() {
        return this.state;
    }

    public void setState(SuchGameApiState code) {
        this.state = code;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public String getStateMessage() {
        // When the reply had no state, the getters fall back to this message, to code -1, and to
        // not successful.
        return (state != null) ? state.getMessage() : "unknown message!";
    }

    public int getStateCode() {
        return (null != state) ? state.getCode() : -1;
    }

    public boolean isSuccessfull() {
        return (null != state) ? state.isSuccessfull() : false;
    }

    /**
     * Gson's fromJson returns null for a null tree, so a reply without data gives null here.
     */
    public <T extends Response> T parseDataObject(Class<T> clazz) throws RuntimeException {
        return new Gson().fromJson(data, clazz);
    }

}
