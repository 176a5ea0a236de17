// Billing stand-in for the UnionPay plugin's UPPayAssistEx: starts the given pay activity for a result (the stand-in PayActivity answers unpaid).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    private static final int REQUEST_PAY = 10;

    public static void startPayByJAR(final Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String orderInfo, String mode) {
        final Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        // The app calls this from a worker thread; the activity is started on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, REQUEST_PAY);
            }
        });
    }
}
