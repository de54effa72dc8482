/*
 * Serializable order detail: title, course id, total price, amount and coupon discount as strings,
 * a coupon count and hasBook flag as ints, one chosen coupon, a delivery address and the goods
 * list. This is the type AddLearnBean holds as orderInfo. All values are stored as set, with
 * nothing computed between them.
 */
package com.calrorio.model;

import java.io.Serializable;
import java.util.List;

public class DealDetailBean implements Serializable {
    private String title;
    private String courseId;
    /**
     * Money values are strings, and no arithmetic runs between totalPrice, coupoDiscount and
     * amount, so any relation among them depends on what the setters receive.
     */
    private String totalPrice;
    private String amount;
    private String coupoDiscount;
    /**
     * A plain count that defaults to 0; nothing ties it to coupoData or to any list of coupons.
     */
    private int couponNum;
    private int hasBook;
    /**
     * A single CouponBean, null until set, held separately from couponNum.
     */
    private CouponBean coupoData;
    /**
     * Typed as AddressBean, not as the Address class in this package.
     */
    private AddressBean delivery;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<DealGoodsBean> goodsList;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getCouponNum() {
        return couponNum;
    }

    /**
     * Nested beans print through their own toString, so the output includes every coupon and goods
     * field.
     */
    @Override
    public String toString() {
        return "DealDetailBean{" +
                "title='" + title + '\'' +
                ", courseId='" + courseId + '\'' +
                ", totalPrice='" + totalPrice + '\'' +
                ", amount='" + amount + '\'' +
                ", coupoDiscount='" + coupoDiscount + '\'' +
                ", couponNum=" + couponNum +
                ", hasBook=" + hasBook +
                ", coupoData=" + coupoData +
                ", delivery=" + delivery +
                ", goodsList=" + goodsList +
                '}';
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoupoDiscount(String coupoDiscount) {
        this.coupoDiscount = coupoDiscount;
    }

    public void setHasBook(int hasBook) {
        this.hasBook = hasBook;
    }

    public void setCoupoData(CouponBean coupoData) {
        this.coupoData = coupoData;
    }

    public void setDelivery(AddressBean delivery) {
        this.delivery = delivery;
    }

    public void setGoodsList(List<DealGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoupoDiscount() {
        return coupoDiscount;
    }

    public int getHasBook() {
        return hasBook;
    }

    public CouponBean getCoupoData() {
        return coupoData;
    }

    public AddressBean getDelivery() {
        return delivery;
    }

    public List<DealGoodsBean> getGoodsList() {
        return goodsList;
    }
}
