// Stand-in for the NetEase IM UIKit's NimUIKit: startTeamSession opens the plain TeamSessionActivity, which shows the title and validity set here.
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;

public class NimUIKit {

    /** Read by the session screen: the team's title and its validity (0 = service ended). */
    public static String title;
    public static int isValid;

    /** The stand-in session screen needs nothing set up. */
    public static void init(Context context) {
    }

    /** The stand-in session screen shows no messages, so it needs no account. */
    public static void setAccount(String account) {
    }

    public static void startTeamSession(Context context, String teamId) {
        Intent intent = new Intent(context, TeamSessionActivity.class);
        intent.putExtra(TeamSessionActivity.EXTRA_TEAM_ID, teamId);
        context.startActivity(intent);
    }
}
