package com.valroren.protocol.response;

import com.google.gson.Gson;

/**
 * Base of the data a reply carries; toString() gives its JSON.
 */
public class Response {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
