// Billing stand-in for the WeChat SDK's IWXAPI: the API object the app registers and sends pay requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
