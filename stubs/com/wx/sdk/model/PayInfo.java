package com.wx.sdk.model;

/**
 * Stand-in for the channel's account and pay SDK: a payment request, money in whole units.
 */
public class PayInfo {

    private String order;
    private String money;
    private String productName;
    private String roleid;
    private String rolename;
    private String serverid;
    private String waresid;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }

    @Override
    public String toString() {
        return "order=" + order + " money=" + money + " productName=" + productName + " roleid=" + roleid
                + " rolename=" + rolename + " serverid=" + serverid + " waresid=" + waresid;
    }
}
