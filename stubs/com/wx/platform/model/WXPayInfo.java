package com.wx.platform.model;

/**
 * Stand-in for the WX platform host: a payment the game asks for, price in cents.
 */
public class WXPayInfo {

    private final String orderId;
    private final int price;
    private final String productId;
    private final String productName;
    private final String roleId;
    private final String roleName;
    private final String serverId;

    public WXPayInfo(String orderId, int price, String productId, String productName,
                     String roleId, String roleName, String serverId) {
        this.orderId = orderId;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }
}
