package com.valroren.protocol.response;

/**
 * The reply to an SMS code request; the code itself goes to the phone, not to the app.
 */
public class VerifyCode extends Response {
}
