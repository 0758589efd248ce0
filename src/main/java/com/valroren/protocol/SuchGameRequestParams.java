/*
 * Builds the request body sent to the API: a service name, a payload object, a timestamp in
 * seconds and a signature over them. The Builder computes the signature in build(), and
 * toJsonObject serializes the finished fields with Gson for the requester to post.
 */
package com.valroren.protocol;

import com.google.gson.Gson;
import com.valroren.secret.MD5;
import com.valroren.utils.SGLog;

/**
 * HTTP Request parameters.
 *
 */
public final class SuchGameRequestParams {

    private static final String TAG = SuchGameRequestParams.class.getSimpleName();
    final String sign;
    final String service;
    final Object data;
    final long time;

    private SuchGameRequestParams(Builder builder) {
        this.time = builder.time;
        this.sign = builder.sign;
        this.service = builder.service;
        this.data = builder.data;
    }

    public static SuchGameRequestParams createInstance(SuchGameApiService service, Object dataObj) {
        return new SuchGameRequestParams.Builder(service.value())
                .setContentData(dataObj)
                .build();
    }

    /**
     * Gson skips the static TAG, so the body holds only sign, service, data and time.
     */
    public String toJsonObject() {
        return new Gson().toJson(this);
    }

    public static class Builder {

        private String service;

        private Object data;

        private long time;

        private String sign;

        private static final String APP_KEY = "YOUR_APP_KEY";

        public Builder(String service) {
            this.service = service;
            // Seconds, not milliseconds: 12345678 ms becomes 12345.
            this.time = System.currentTimeMillis() / 1000;
        }

        public Builder setContentData(Object jsonObj) {
            this.data = jsonObj;
            return this;
        }

        public SuchGameRequestParams build() {
            StringBuilder builder = new StringBuilder();
            // data must be set first, since a null payload fails here; the signed string joins
            // data's toString, the seconds and the key with no separators.
            builder.append(data.toString()).append(time).append(APP_KEY);

            SGLog.d(TAG,"Builder origin string: " + data.toString());

            this.sign = MD5.encrypt(builder.toString()).toLowerCase();
            return new SuchGameRequestParams(this);
        }
    }
}
