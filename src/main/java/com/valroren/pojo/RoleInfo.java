/*
 * Describes a player's character and its server, and ProductInfo nests it when parcelled.
 * Parcelling writes and reads the five fields in one fixed order of strings and one int, so the
 * parcel constructor and writeToParcel must change together.
 */
package com.valroren.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game role: id, name, level and its server.
 */
public class RoleInfo implements Parcelable {

    private String roleId;
    private String roleName;
    /**
     * A plain int, stored and parcelled as given with no range check.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;

    public RoleInfo() {
    }

    /**
     * Mirrors writeToParcel: roleId, roleName, roleLevel, serverId, serverName. Reading an int
     * where a string was written would misalign every later field.
     */
    protected RoleInfo(Parcel in) {
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readInt();
        serverId = in.readString();
        serverName = in.readString();
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeInt(roleLevel);
        dest.writeString(serverId);
        dest.writeString(serverName);
    }

    /**
     * Parcel.readParcelable uses this to rebuild a role, including when it is reached from
     * ProductInfo's parcel constructor with this class's loader.
     */
    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            return new RoleInfo[size];
        }
    };
}
