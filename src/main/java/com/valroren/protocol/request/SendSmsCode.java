package com.valroren.protocol.request;

/**
 * SMS code request, by cellphone or by user name.
 */
public class SendSmsCode extends CommonObject {

    private String cellPhone;
    private String userName;

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
