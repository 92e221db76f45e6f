/*
 * Splits the raw payment result on semicolons and keeps the values of resultStatus and result.
 * Other parts such as memo are ignored, and missing parts stay null.
 */
package com.dalrerio.jiayou.jiayou.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，由 PayTask.pay 返回的字符串解析而来，
 * 格式为 resultStatus={9000};memo={...};result={...}
 */
public class AliPayRequest {
    private String resultStatus;
    private String result;

    public AliPayRequest(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // resultStatus must be tested first, because it also starts with "result" and would
            // otherwise be stored as result.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /**
     * 取出 key={value} 中的 value
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        // The value runs to the last closing brace, so "result={a}" gives "a". A part with no
        // brace after the prefix gives null.
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
