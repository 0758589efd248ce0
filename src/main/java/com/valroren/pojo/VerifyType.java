/*
 * Enumerates verification modes: UNKNOWN, by phone, or by username.
 */
package com.valroren.pojo;

public enum VerifyType {
    UNKNOWN,
    PHONE_VERIFY,
    USERNAME_VERIFY
}
