package com.valroren.protocol.request;

/**
 * Bind cellphone request: the user, the number and its SMS code.
 */
public class BindPhone extends CommonObject {

    private long userId;
    private String cellPhone;
    private int verifyCode;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
