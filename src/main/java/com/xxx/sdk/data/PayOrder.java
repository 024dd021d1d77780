/*
 * Immutable product description that can be turned into JSON. The constructor stores its four
 * values as given, and toJSON copies them into a new object under fixed keys.
 */
package com.xxx.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the game sells; price in cents.
 */
public class PayOrder {

    private final String productID;
    private final String productName;
    private final String productDesc;
    /**
     * This field has no getter, so toJSON is the only place it leaves the object. It is written as
     * a JSON number, so 600 goes out as 600, not "600".
     */
    private final int price;

    public PayOrder(String productID, String productName, String productDesc, int price) {
        this.productID = productID;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productID", productID);
        json.put("productName", productName);
        json.put("productDesc", productDesc);
        json.put("price", price);
        return json;
    }
}
