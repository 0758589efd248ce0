/*
 * Request body reporting a role, serialized by CommonObject.toString like the other requests. Its
 * field names, along with the inherited game, channel and imei, become the keys of the JSON sent.
 */
package com.valroren.protocol.request;

/**
 * Report role request: the game role and the user it belongs to.
 */
public class ReportRoleInfo extends CommonObject {

    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private long userId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
