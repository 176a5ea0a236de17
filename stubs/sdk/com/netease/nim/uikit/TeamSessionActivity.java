// Stand-in for the NetEase IM UIKit's team session screen: shows the team's title and whether its service is still valid, nothing more.
package com.netease.nim.uikit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TeamSessionActivity extends Activity {

    public static final String EXTRA_TEAM_ID = "team_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(NimUIKit.title);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setTextSize(20);
        titleView.setText(NimUIKit.title);
        layout.addView(titleView);

        TextView validView = new TextView(this);
        validView.setText(NimUIKit.isValid == 0 ? "医疗服务已到期" : "医疗服务有效");
        layout.addView(validView);

        setContentView(layout);
    }
}
