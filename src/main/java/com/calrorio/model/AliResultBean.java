package com.calrorio.model;

/**
 * alipay_trade_app_pay_response of an Alipay result; only the trade number is read.
 */
public class AliResultBean {
    private String out_trade_no;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    @Override
    public String toString() {
        return "AliResultBean{" +
                "out_trade_no='" + out_trade_no + '\'' +
                '}';
    }
}
