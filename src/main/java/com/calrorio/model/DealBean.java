/*
 * One order as listed: id, serial number, status, amount, creation time and course id as strings,
 * the goods as a list of DealGoodsBean, and hasBook and isPay as int flags. Unlike DealDetailBean,
 * this class does not implement Serializable, though its goods items do.
 */
package com.calrorio.model;

import java.util.List;

public class DealBean {
    private String orderId;
    private String orderSn;
    private String status;
    /**
     * Amount is text; parse it before any arithmetic.
     */
    private String amount;
    private String createTime;
    private String courseId;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<DealGoodsBean> goodsList;
    /**
     * Both int flags default to 0 when never set, and no values are checked.
     */
    private int hasBook;
    private int isPay;

    public void setHasBook(int hasBook) {
        this.hasBook = hasBook;
    }

    public int getHasBook() {
        return hasBook;
    }

    /**
     * Goods print through DealGoodsBean.toString, one entry per item in the list.
     */
    @Override
    public String toString() {
        return "DealBean{" +
                "orderId='" + orderId + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", status='" + status + '\'' +
                ", amount='" + amount + '\'' +
                ", createTime='" + createTime + '\'' +
                ", courseId='" + courseId + '\'' +
                ", goodsList=" + goodsList +
                ", hasBook=" + hasBook +
                ", isPay=" + isPay +
                '}';
    }

    public void setIsPay(int isPay){
        this.isPay = isPay;
    }
    public int getIsPay(){
        return this.isPay;
    }

    public void setOrderId(String orderId){
        this.orderId = orderId;
    }
    public void setOrderSn(String orderSn){
        this.orderSn = orderSn;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public void setAmount(String amount){
        this.amount = amount;
    }
    public void setCreateTime(String createTime){
        this.createTime = createTime;
    }
    public void setCourseId(String courseId){
        this.courseId = courseId;
    }
    public void setGoodsList(List<DealGoodsBean> goodsList){
        this.goodsList = goodsList;
    }
    public String getOrderId(){
        return this.orderId;
    }
    public String getOrderSn(){
        return this.orderSn;
    }
    public String getStatus(){
        return this.status;
    }
    public String getAmount(){
        return this.amount;
    }
    public String getCreateTime(){
        return this.createTime;
    }
    public String getCourseId(){
        return this.courseId;
    }
    public List<DealGoodsBean> getGoodsList(){
        return this.goodsList;
    }
}
