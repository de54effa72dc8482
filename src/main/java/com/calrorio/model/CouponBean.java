/*
 * Serializable record for one coupon: id, title, two money amounts, a subject limit, a validity
 * window and a use flag, all kept as strings exactly as set. No parsing or comparison happens
 * here. Callers that check expiry or the spending limit must convert the text themselves.
 */
package com.calrorio.model;

import java.io.Serializable;

public class CouponBean implements Serializable {
    private String couponId;
    private String title;
    /**
     * money and limitMoney are strings; parse them before comparing, because as text "9" sorts
     * after "10".
     */
    private String money;
    private String limitMoney;
    /**
     * Stored as given; no check links it to any course or subject here.
     */
    private String limitSubject;
    /**
     * Start and end of validity as raw strings, with no date format enforced here.
     */
    private String expiresStart;
    private String expiresEnd;
    /**
     * Use flag stored as a string, not a boolean; its values are whatever was set.
     */
    private String isUse;

    /**
     * Prints every field, each in quotes because all of them are strings.
     */
    @Override
    public String toString() {
        return "CouponBean{" +
                "couponId='" + couponId + '\'' +
                ", title='" + title + '\'' +
                ", money='" + money + '\'' +
                ", limitMoney='" + limitMoney + '\'' +
                ", limitSubject='" + limitSubject + '\'' +
                ", expiresStart='" + expiresStart + '\'' +
                ", expiresEnd='" + expiresEnd + '\'' +
                ", isUse='" + isUse + '\'' +
                '}';
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setLimitMoney(String limitMoney) {
        this.limitMoney = limitMoney;
    }

    public void setLimitSubject(String limitSubject) {
        this.limitSubject = limitSubject;
    }

    public void setExpiresStart(String expiresStart) {
        this.expiresStart = expiresStart;
    }

    public void setExpiresEnd(String expiresEnd) {
        this.expiresEnd = expiresEnd;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getLimitMoney() {
        return limitMoney;
    }

    public String getLimitSubject() {
        return limitSubject;
    }

    public String getExpiresStart() {
        return expiresStart;
    }

    public String getExpiresEnd() {
        return expiresEnd;
    }

    public String getIsUse() {
        return isUse;
    }
}
