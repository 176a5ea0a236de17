// Stand-in for the NetEase IM SDK's TeamService: team query and update through the relay.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;

public interface TeamService {
    /** Blocks on the relay; null when the team is unknown or the relay cannot be reached. */
    Team queryTeamBlock(String teamId);

    InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value);
}
