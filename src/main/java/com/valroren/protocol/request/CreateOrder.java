/*
 * Request body for creating an order, built flat from the product and role data plus the user.
 * CommonObject.toString turns it into JSON through Gson, which also includes the inherited game,
 * channel and imei fields. The field names here are the JSON keys, so renaming one changes what
 * the server receives.
 */
package com.valroren.protocol.request;

/**
 * Create order request: the goods, the role, the user and the payment type (PayType ordinal).
 */
public class CreateOrder extends CommonObject {

    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    /**
     * In fen, as in ProductInfo. An unset int still goes out as 0, while a null string is left out
     * of Gson's default output.
     */
    private int goodsPrice;
    private String extension;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private long userId;
    private int paymentType;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
