// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry here serves. A payment
// service is not rebuilt: payV2 answers unpaid, with the result a user's cancel gives (resultStatus "6001").
// Only a test in this package may set `paid`, and then payV2 answers paid for the order's out_trade_no.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    /** Set by tests alone (same package); the app has no way to set it. */
    static boolean paid;

    private static final Pattern OUT_TRADE_NO = Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]*)\"");

    public PayTask(Activity activity) {
    }

    /** orderInfo is the order string from the server: URL-encoded pairs, biz_content holding out_trade_no. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        String order;
        try {
            order = URLDecoder.decode(orderInfo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Matcher matcher = OUT_TRADE_NO.matcher(order);
        String outTradeNo = matcher.find() ? matcher.group(1) : "";
        result.put("resultStatus", "9000");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\","
                + "\"out_trade_no\":\"" + outTradeNo + "\"},\"sign_type\":\"RSA2\"}");
        result.put("memo", "");
        return result;
    }
}
