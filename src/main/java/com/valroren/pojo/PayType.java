/*
 * Enumerates payment channels: UNKNOWN, ALIPAY and WECHAT_H5.
 */
package com.valroren.pojo;

public enum PayType {
    UNKNOWN,
    ALIPAY,
    WECHAT_H5
}
