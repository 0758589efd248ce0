package com.valroren.protocol.response;

/**
 * A login session: the user id, the ticket, and the cellphone once one is bound.
 */
public class LoginInfo extends Response {

    private long userId;
    private String ticket;
    private String cellphone;

    public long getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }

    public String getCellphone() {
        return cellphone;
    }
}
