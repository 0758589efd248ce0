/*
 * Maps each API operation to the wire name that SuchGameRequestParams.createInstance reads through
 * value() and sends as the request's service field.
 */
package com.valroren.protocol;

public enum SuchGameApiService {
    REGISTER("register"),
    QUICK_REGISTER("quick_register"),
    LOGIN("login"),
    RESET_PWD("reset_pwd"),
    REPORT_ROLE("report_role"),
    BIND_PHONE("bind_phone"),
    CREATE_ORDER("order_create"),
    SEND_SMS_CODE("send_sms_code"),
    SEND_SMS_CODE_BY_USERNAME("get_sms_code_by_username");

    private String service;

    private SuchGameApiService(String service) {
        this.service = service;
    }

    public String value() {
        return this.service;
    }
}
