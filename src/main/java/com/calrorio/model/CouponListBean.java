/*
 * Groups coupons into three lists, used, unused and expire, each a List of CouponBean; the class
 * is Serializable, as is CouponBean.
 */
package com.calrorio.model;

import java.io.Serializable;
import java.util.List;

public class CouponListBean implements Serializable {
    /**
     * All three lists are null until set; the getters return the stored list itself, so changes
     * made through them alter this object.
     */
    private List<CouponBean> used;
    private List<CouponBean> unused;
    private List<CouponBean> expire;

    /**
     * Each list prints through List.toString, which in turn calls CouponBean.toString for every
     * coupon.
     */
    @Override
    public String toString() {
        return "CouponListBean{" +
                "used=" + used +
                ", unused=" + unused +
                ", expire=" + expire +
                '}';
    }

    public void setUsed(List<CouponBean> used) {
        this.used = used;
    }

    public void setUnused(List<CouponBean> unused) {
        this.unused = unused;
    }

    public void setExpire(List<CouponBean> expire) {
        this.expire = expire;
    }

    public List<CouponBean> getUsed() {
        return used;
    }

    public List<CouponBean> getExpire() {
        return expire;
    }

    public List<CouponBean> getUnused() {
        return unused;
    }
}
