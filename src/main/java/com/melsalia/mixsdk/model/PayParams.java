/* What the game asks to buy, and for which role. */
package com.melsalia.mixsdk.model;

/**
 * Plain holder of one purchase request, filled through setters. Fields never set keep Java
 * defaults, null for strings and 0 for numbers, so a reader cannot tell an unset coin count from a
 * real zero.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Held as a float: whole amounts such as 6 are exact, but a fraction such as 0.1 is stored as
     * the nearest binary value, not exactly.
     */
    private float price;
    /**
     * buyNum and coinNum are independent counts; nothing here derives one from the other or from
     * price.
     */
    private int buyNum;
    private int coinNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * roleLevel is an int here, while UserExtraData keeps its role level as a String.
     */
    private int roleLevel;
    private String vip;
    /**
     * orderID and cpOrderId are separate fields with separate setters; setting one leaves the
     * other untouched.
     */
    private String orderID;
    private String extension;
    private String cpOrderId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVip() {
        return vip;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }
}
