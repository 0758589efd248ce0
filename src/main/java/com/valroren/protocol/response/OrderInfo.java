package com.valroren.protocol.response;

/**
 * A created order: payInfo is the Alipay order string, or the WeChat H5 page's URL.
 */
public class OrderInfo extends Response {

    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }
}
