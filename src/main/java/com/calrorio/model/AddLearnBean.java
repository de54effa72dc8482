/*
 * Serializable holder that pairs one order's DealDetailBean with an integer pay flag, and prints
 * both in toString.
 */
package com.calrorio.model;

import java.io.Serializable;

public class AddLearnBean implements Serializable {

 /**
  * Plain int flag that defaults to 0 when never set; no values are checked or limited here.
  */
 private int isPay;

    private DealDetailBean orderInfo;
    /**
     * The nested order prints through DealDetailBean's own toString, wrapped in quotes.
     */
    @Override
    public String toString() {
        return "AddLearnBean{" +
                "orderInfo='" + orderInfo + '\'' +
                ", isPay=" + isPay +
                '}';
    }

    public void setOrderInfo(DealDetailBean orderInfo){
        this.orderInfo = orderInfo;
    }
    public DealDetailBean getOrderInfo(){
        return this.orderInfo;
    }
    public void setIsPay(int isPay){
        this.isPay = isPay;
    }
    public int getIsPay(){
        return this.isPay;
    }

}
