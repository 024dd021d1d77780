/*
 * Immutable holder for the role details a game submits. The constructor stores each of the seven
 * values exactly as passed, with no checks. The getters hand them back unchanged, so null or empty
 * strings pass straight through.
 */
package com.xxx.sdk.data;

/**
 * Role data that the game submits.
 */
public class GameUserData {

    private final int opType;
    private final String serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;
    /**
     * Level and vip are kept as strings rather than numbers, so a caller that needs arithmetic on
     * them has to parse them first.
     */
    private final String roleLevel;
    private final String vip;

    public GameUserData(int opType, String serverID, String serverName, String roleID, String roleName,
                        String roleLevel, String vip) {
        this.opType = opType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vip = vip;
    }

    public int getOpType() {
        return opType;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getVip() {
        return vip;
    }
}
