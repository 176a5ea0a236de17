// Billing stand-in for the UnionPay plugin's PayActivity: takes no money and finishes at once with pay_result "cancel" unless a test sets another result.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static final String CANCEL = "cancel";
    private static String payResultForTests = CANCEL;

    /** For tests only: the pay_result answered from now on ("success", "fail", "cancel"); null goes back to cancel. */
    public static void setPayResultForTests(String payResult) {
        payResultForTests = payResult == null ? CANCEL : payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", payResultForTests);
        setResult(CANCEL.equals(payResultForTests) ? RESULT_CANCELED : RESULT_OK, data);
        finish();
    }
}
