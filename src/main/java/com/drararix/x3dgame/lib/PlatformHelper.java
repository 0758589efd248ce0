/*
 * Forwards the engine's platform calls and the activity's lifecycle events to one IQdSDKAbstract,
 * held statically after init. Most methods delegate in one line. The exceptions: openYYBLogin
 * ignores its account type; the window-focus, save-state and SubmitTlogExtendsInfo entries only
 * log; and loginResult builds a JSON object and sends it to the script callback stored by
 * SetLuaCallback. init must run before any delegating method, since each one dereferences the
 * stored SDK.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the engine's calls and the activity's lifecycle to the platform layer given to init.
 */
public class PlatformHelper {

    private static final String TAG = "PlatformHelper";
    /**
     * Null until init; any forwarding call before then throws NullPointerException.
     */
    private static IQdSDKAbstract sSdk;
    private static Activity sActivity;
    /**
     * 0 until SetLuaCallback runs; each call replaces the previous id.
     */
    private static int sLuaCallback;

    public static void init(IQdSDKAbstract sdk, Activity activity) {
        sSdk = sdk;
        sActivity = activity;
    }

    public static void openLogin() {
        sSdk._QdopenLogin();
    }

    /**
     * The account type is only logged; it opens the same login.
     */
    public static void openYYBLogin(int accountType) {
        Log.d(TAG, "openYYBLogin: " + accountType);
        sSdk._QdopenLogin();
    }

    public static void logout(String zoneId) {
        sSdk._Qdlogout(zoneId);
    }

    public static void sendSDKStatistic(int type, String value) {
        sSdk._QdSendStatistic(type, value);
    }

    public static void openUserPanel() {
        sSdk._QdopenUserPanel();
    }

    public static void openPay(int chargeId, int amount, int price, int pid, int sid, int udevice,
                               String switchUser, String platformUserName, String passwd,
                               String moneyName, float exchange, String roleName, String extra,
                               String ext1, String ext2, String krName) {
        sSdk._QdopenPay(chargeId, amount, price, pid, sid, udevice, switchUser, platformUserName,
                passwd, moneyName, exchange, roleName, extra, ext1, ext2, krName);
    }

    public static void setUserInfo(int expFlag, int serverId, int realGsId, String account,
                                   String lastServerName, String serverName, String roleName,
                                   int roleLv, String logicType) {
        sSdk._QdsetUserInfo(expFlag, serverId, realGsId, account, lastServerName, serverName,
                roleName, roleLv, logicType);
    }

    public static String getChannelId() {
        return sSdk._QdgetChannelId();
    }

    public static String getStaticMsg(int idx) {
        return sSdk._QdgetStaticMsg(idx);
    }

    public static boolean isSdkExit() {
        return sSdk._QdisSdkQuit();
    }

    public static void doSdkQuit(Runnable callback) {
        sSdk._QddoSdkQuit(callback);
    }

    /**
     * Keeps the script's callback id, to which loginResult sends the login result.
     */
    public static void SetLuaCallback(String json, int callbackId) {
        // The json argument is only logged, not stored.
        Log.d(TAG, "SetLuaCallback: " + callbackId + " " + json);
        sLuaCallback = callbackId;
    }

    /**
     * Sends {"state":state, key:value, ...} to the script's callback; keyValuePairs alternates
     * key and value.
     */
    public static void loginResult(int state, String msg, String arg1, String arg2,
                                   String[] keyValuePairs) {
        // msg, arg1 and arg2 are only logged and never reach the script.
        Log.d(TAG, "loginResult: " + state + " " + msg + " " + arg1 + " " + arg2);
        JSONObject object = new JSONObject();
        try {
            object.put("state", state);
            // Pairs are read two at a time while both exist, so an odd trailing key is skipped:
            // {"a","1","b"} yields {"state":s,"a":"1"}. A key named "state" overwrites the state
            // entry, and keyValuePairs must not be null.
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                object.put(keyValuePairs[i], keyValuePairs[i + 1]);
            }
        } catch (JSONException e) {
            // On a JSON error, the object built so far is still sent below.
            e.printStackTrace();
        }
        // With callback 7 and state 1 and no pairs, the script gets "7|{"state":1}".
        PlatformInterfaceManager.Instance().CallScriptFunc(sLuaCallback, object.toString());
    }

    public static void SubmitTlogExtendsInfo(int nUserType, String strOpenID, int nLevel,
                                             int nLevelGroup, int nZoneID, String strRoleName,
                                             String strVipLevel, String strOptData1,
                                             String strOptData2, String strOptData3) {
        // Only logs; nothing reaches the SDK.
        Log.d(TAG, "SubmitTlogExtendsInfo: " + nUserType + " " + strOpenID + " " + nLevel + " "
                + nLevelGroup + " " + nZoneID + " " + strRoleName + " " + strVipLevel + " "
                + strOptData1 + " " + strOptData2 + " " + strOptData3);
    }

    public static void onStart() {
        sSdk._QdonStart();
    }

    public static void onResume() {
        sSdk._QdonResume();
    }

    public static void onPause() {
        sSdk._QdonPause();
    }

    public static void onStop() {
        sSdk._QdonStop();
    }

    public static void onRestart() {
        sSdk._QdonRestart();
    }

    /**
     * Neither this nor onSaveInstanceState reaches the SDK; both only log.
     */
    public static void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
    }

    public static void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sSdk._QdonActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        sSdk._QdonNewIntent(intent);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        sSdk._QdonConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        sSdk._QdonRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tells the platform layer the activity is destroyed, then lets it exit.
     */
    public static void exit() {
        // The destroy hook runs first, then the exit hook, on the same call.
        sSdk._QdonDestory();
        sSdk._Qdexit();
    }
}
