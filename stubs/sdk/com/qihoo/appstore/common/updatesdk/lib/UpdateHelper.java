// Stand-in for the 360 app-store update SDK's UpdateHelper: every check finds no update; a manual check says so in a toast.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.widget.Toast;

public class UpdateHelper {

    private static UpdateHelper instance;
    private Context context;

    public static synchronized UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    public void init(Context context, int themeColor) {
        this.context = context;
    }

    /** No update is ever there, so the automatic check shows nothing. */
    public void autoUpdate(String packageName, boolean isWifiOnly, long interval) {
    }

    public void manualUpdate(String packageName) {
        if (context != null) {
            Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
