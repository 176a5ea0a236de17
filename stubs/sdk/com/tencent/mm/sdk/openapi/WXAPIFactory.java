// Billing stand-in for the WeChat SDK's WXAPIFactory: it records the registered app id, and its API acts as if WeChat is not installed for paying, so no pay request is ever sent and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** The app id last registered through an API object (registration is allowed; paying is not). */
    public static String registeredAppId;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // Always false; WeChat's SDK passes the request to WeChat.
                return false;
            }
        };
    }
}
