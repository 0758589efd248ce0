package com.valroren.protocol;

/**
 * The state of a server reply: its code and message. Code 200 is success.
 */
public final class SuchGameApiState {

    private static final int CODE_SUCCESS = 200;

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccessfull() {
        return code == CODE_SUCCESS;
    }
}
