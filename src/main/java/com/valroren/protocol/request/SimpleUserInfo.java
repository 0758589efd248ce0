/*
 * Stores a saved account and also serves as a request body through CommonObject's JSON. Equality
 * and hashCode use only userName, so two objects named "player1" with different ids or passwords
 * are equal, and so are two with null names. Parcelling carries only the id, name and password, so
 * the inherited game, channel and imei fields come back at their defaults.
 */
package com.valroren.protocol.request;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An account: id, name and password. Two are equal when their user names are, so a saved account
 * moves to the front instead of repeating.
 */
public class SimpleUserInfo extends CommonObject implements Parcelable {

    private long userId;
    private String userName;
    private String password;

    public SimpleUserInfo() {
    }

    protected SimpleUserInfo(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        password = in.readString();
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleUserInfo && TextUtils.equals(userName, ((SimpleUserInfo) o).userName);
    }

    @Override
    public int hashCode() {
        // Null maps to 0 to agree with equals, where TextUtils.equals treats two null names as
        // equal.
        return userName == null ? 0 : userName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the parcel constructor: the long id first, then the name, then the password.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(password);
    }

    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel in) {
            return new SimpleUserInfo(in);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
