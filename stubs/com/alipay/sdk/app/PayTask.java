// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry): always answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * There is no Alipay here, so no payment is ever made: pay returns a result string whose
 * resultStatus is 4000 (not 9000 = paid, not 8000 = confirming). Format:
 * resultStatus={4000};memo={...};result={}
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={此处没有支付宝，未支付};result={}";
    }
}
