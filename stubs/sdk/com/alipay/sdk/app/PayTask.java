// Billing stand-in for the Alipay SDK's PayTask: takes no money and answers "resultStatus={6001}" (user cancelled) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static String resultStatusForTests = CANCELLED;

    /** For tests only: the resultStatus pay answers from now on (e.g. "9000"); null goes back to cancelled. */
    public static void setResultStatusForTests(String resultStatus) {
        resultStatusForTests = resultStatus == null ? CANCELLED : resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Result in the form "resultStatus={...};memo={...};result={...}". */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // The order is never sent, unlike Alipay's PayTask, which pays it.
        String status = resultStatusForTests;
        String memo = CANCELLED.equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
