package com.drararix.g8tapandrid;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.drararix.g8tapandrid";
    public static final String BUILD_TYPE = "release";

    public static final int VERSION_CODE = 7309;
    public static final String VERSION_NAME = "1.7309";
}
