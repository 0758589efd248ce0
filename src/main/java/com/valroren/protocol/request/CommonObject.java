package com.valroren.protocol.request;

import com.google.gson.Gson;

/**
 * Fields every request carries. toString() gives the JSON that is posted and signed.
 */
public class CommonObject {

    private int gameId;
    private int channelId;
    private String imei;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
