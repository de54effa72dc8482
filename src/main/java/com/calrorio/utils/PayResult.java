package com.calrorio.utils;

import java.util.Map;

/**
 * Alipay's payV2 result map: resultStatus ("9000" paid, "6001" cancelled) and result (the JSON
 * response).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
