/*
 * Holds an Alipay app-pay result: the nested trade response object, its signature and the
 * signature type, with plain accessors and a toString.
 */
package com.calrorio.model;

public class PayResultAliBean{
    /**
     * alipay_trade_app_pay_response : 支付宝返回的交易结果
     * sign : 签名
     * sign_type : RSA2
     */

    private AliResultBean alipay_trade_app_pay_response;
    private String sign;
    /**
     * Named with underscores like the keys in the class comment, and the accessors keep them, as
     * in getSign_type and setAlipay_trade_app_pay_response.
     */
    private String sign_type;

    /**
     * The nested response prints through AliResultBean's own toString, unquoted.
     */
    @Override
    public String toString() {
        return "PayResultAliBean{" +
                "alipay_trade_app_pay_response=" + alipay_trade_app_pay_response +
                ", sign='" + sign + '\'' +
                ", sign_type='" + sign_type + '\'' +
                '}';
    }

    public void setAlipay_trade_app_pay_response(AliResultBean alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public AliResultBean getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }
}
