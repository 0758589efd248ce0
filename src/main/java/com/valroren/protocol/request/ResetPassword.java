package com.valroren.protocol.request;

/**
 * Reset password request: the account, its new password and the SMS code.
 */
public class ResetPassword extends CommonObject {

    private String userName;
    private String password;
    private int verifyCode;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
