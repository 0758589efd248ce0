package com.valroren.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A quick register's session with the user name and password the server made. It is parcelled
 * as its JSON, which carries the LoginInfo fields too.
 */
public class QuickLoginInfo extends LoginInfo implements Parcelable {

    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<QuickLoginInfo> CREATOR = new Creator<QuickLoginInfo>() {
        @Override
        public QuickLoginInfo createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), QuickLoginInfo.class);
        }

        @Override
        public QuickLoginInfo[] newArray(int size) {
            return new QuickLoginInfo[size];
        }
    };
}
