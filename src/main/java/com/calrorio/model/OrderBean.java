/*
 * Read-only holder of a payment order parsed from a response. It has no setters, so any field the
 * server leaves out stays null.
 */
package com.calrorio.model;

/**
 * Order created for payment. Alipay reads orderString; WeChat Pay reads the prepay fields.
 */
public class OrderBean {
    private String orderString;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Held as text, so its digits stay as the server sent them.
     */
    private String timestamp;
    /**
     * No renaming annotation is present, so the JSON key must be packageValue itself for this
     * field to be filled.
     */
    private String packageValue;
    private String sign;

    public String getOrderString() {
        return orderString;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Prints every field, the sign included.
        return "OrderBean{" +
                "orderString='" + orderString + '\'' +
                ", appid='" + appid + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", noncestr='" + noncestr + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
