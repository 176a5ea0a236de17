// Stand-in for the NetEase IM SDK's NIMClient: hands out the services of RelayClient, which relays through the test server's /nim/ endpoints.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    private static final RelayClient CLIENT = new RelayClient();

    /** The relay needs none of the options; with a LoginInfo it logs in at once. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            CLIENT.login(info);
        }
    }

    public static <T> T getService(Class<T> clazz) {
        // A service RelayClient does not implement throws ClassCastException, where the SDK
        // returns it.
        return clazz.cast(CLIENT);
    }
}
