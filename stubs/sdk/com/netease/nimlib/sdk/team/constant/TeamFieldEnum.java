// Stand-in for the NetEase IM SDK's TeamFieldEnum: the team fields the app updates.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name
}
