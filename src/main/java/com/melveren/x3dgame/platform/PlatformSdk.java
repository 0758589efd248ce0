/*
 * Connects the game engine's IQdSDKAbstract callbacks to the SuchGame SDK singleton, using the
 * activity passed to the constructor for every SDK call. Construction sets up the SDK on the UI
 * thread with a listener, and the Android lifecycle hooks are then forwarded one by one. Login
 * runs from _QdopenLogin to the SDK, then back through onLoginSuccess to LoginLogic. LoginLogic
 * fills a shared bundle, and _QdSdkLoginSuccCallback sends it to PlatformHelper.loginResult as
 * sorted key/value pairs. _QdsetUserInfo caches role and server data, and _QdopenPay reads that
 * cache to build each payment, so role info must be set before any payment.
 */
package com.melveren.x3dgame.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valroren.pojo.ProductInfo;
import com.valroren.pojo.RoleInfo;
import com.valroren.protocol.response.LoginInfo;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameConfiguration;
import com.valroren.sdk.SuchGameListener;
import com.drararix.x3dgame.lib.IQdSDKAbstract;
import com.drararix.x3dgame.lib.PlatformHelper;

import java.util.ArrayList;
import java.util.Collections;

public class PlatformSdk extends IQdSDKAbstract {

    private final String TAG = "suchgame_sdk";
    private boolean isShowLog = true;
    /**
     * Passed unchanged as the first argument of PlatformHelper.loginResult; it starts at 0 and
     * _Qdlogout sets it back to 0.
     */
    private int mLoginState = 0;
    private int mEnterGameState = PlatformConfig.ACTIVITY_ENTER_GAME_FAILE;
    private int mSwitchState = PlatformConfig.SWITCH_IN_LOGIN_STATE;
    private Activity mContext = null;
    /**
     * Static, so one bundle is shared by all instances; LoginLogic creates it on first login and
     * clears it before each refill.
     */
    private static Bundle mBundle;
    /**
     * Filled by _QdSendStatistic for types 0 and 11; the quit log reads both.
     */
    private String moneyNum = "0";
    private String createTime = "";
    private String vipLevel = "";
    private String role_level = "";
    /**
     * Set true by _QdsetUserInfo and cleared on the UI thread by _Qdlogout.
     */
    private Boolean switch_account = false;
    /**
     * Role and server values cached by _QdsetUserInfo and reused to build the RoleInfo for each
     * payment.
     */
    private String role_id = "";
    private String role_name = "";
    private String server_id = "";
    private String server_name = "";
    private long level_up_time = 0 ;
    public PlatformSdk(Activity activity) {
        super();
        // Init runs inside the constructor, so the SDK is set up as soon as MainActivity creates
        // this object.
        _Qdinit(activity);
    }

    @Override
    public void _Qdinit(Activity activity) {
        mContext = activity;
        // initSDK runs on the UI thread whichever thread calls this; runOnUiThread runs it at once
        // when the caller is already on that thread.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                initSDK();
            }
        });
    }
    private void initSDK() {

        // The game and channel ids are fixed here rather than read from PlatformConfig.
        SuchGameConfiguration.Builder builder = new SuchGameConfiguration.Builder(mContext);

        builder.setGameId(47
        ).setChannelId(1);

        SuchGameConfiguration configuration = builder.create();

        SuchGameListener gameListener = new SuchGameListener() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ShowLog(loginInfo.toString());
                // Starts the chain LoginLogic then _QdSdkLoginSuccCallback, which reports the
                // login to the engine.
                LoginLogic(loginInfo.getUserId(), loginInfo.getTicket());
            }

            @Override
            public void onLogoutSuccess() {
                ShowLog("注销成功...");
            }

            @Override
            public void onPaySuccess() {
                ShowLog("支付成功");
            }

            @Override
            public void onError(int errorCode, String msg) {
                ShowLog("错误  code: " + errorCode + " msg: " + msg);
            }
        };

        // Configuration and listener are registered on the shared SuchGame singleton, which every
        // lifecycle forward below also uses.
        SuchGame.getInstance().init(configuration, gameListener);
        SuchGame.getInstance().onCreate(mContext);
    }

    @Override
    public void _QdonStart() {
        ShowLog("_QdonStart()");
        // Each lifecycle hook logs and forwards the call with the stored activity.
        SuchGame.getInstance().onStart(mContext);
    }

    @Override
    public void _QdonResume() {
        ShowLog("_QdonResume()");
        SuchGame.getInstance().onResume(mContext);
    }

    @Override
    public void _QdonPause() {
        ShowLog("_QdonPause()");
        SuchGame.getInstance().onPause(mContext);
    }

    @Override
    public void _QdonStop() {
        ShowLog("_QdonStop()");
        SuchGame.getInstance().onStop(mContext);
    }

    @Override
    public void _QdonRestart() {
        ShowLog("_QdonRestart()");
        SuchGame.getInstance().onRestart(mContext);
    }

    @Override
    public void _QdonDestory() {
        ShowLog("_QdonDestory()");
        SuchGame.getInstance().onDestroy(mContext);
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        ShowLog("_QdonNewIntent()");
        SuchGame.getInstance().onNewIntent(mContext, intent);
    }

    @Override
    public void _QdonConfigurationChanged(Configuration newConfig) {
        ShowLog("_QdonConfigurationChanged()");
        SuchGame.getInstance().onConfigurationChanged(mContext, newConfig);
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        ShowLog("_QdonActivityResult()");
        SuchGame.getInstance().onActivityResult(mContext, requestCode, resultCode, data);
    }

    @Override
    public void _QdonRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        // The base class handles the result first, then the SDK gets the same arrays.
        super._QdonRequestPermissionsResult(requestCode, permissions, grantResults);
        ShowLog("_QdonRequestPermissionsResult()");
        SuchGame.getInstance().onRequestPermissionsResult(mContext, requestCode, permissions, grantResults);
    }


    @Override
    public void _QdopenLogin() {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The outcome arrives through the listener set in initSDK.
                SuchGame.getInstance().login(mContext);
            }
        });
    }

    /**
     * The user id is stored as a decimal string, so 123 becomes "123"; ditch_name comes from the
     * platform asset and is empty when none is found.
     */
    private void LoginLogic(long userId, String ticket) {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        // Clearing drops keys from any earlier login, so only these three keys are sent.
        mBundle.clear();
        mBundle.putString("user_id", String.valueOf(userId));
        mBundle.putString("ticket", ticket);
        mBundle.putString("ditch_name", PlatformUtils.getPlatformName(mContext));
        _QdSdkLoginSuccCallback();

    }

    private void _QdSdkLoginSuccCallback() {

        ArrayList<String> keyList = new ArrayList<String>();
        ArrayList<String> keyValueList = new ArrayList<String>();
        for (String key : mBundle.keySet()) {
            keyList.add(key);
        }
        // Sorting fixes the pair order as ditch_name, ticket, user_id.
        Collections.sort(keyList);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("Login send params:\n");
        for (int i = 0, size = keyList.size(); i < size; ++i) {
            String key = keyList.get(i);
            String value = (String) mBundle.get(key);
            // Builds a flat array where each key is followed by its value, e.g. {ditch_name, d,
            // ticket, t, user_id, 123}.
            keyValueList.add(key);
            keyValueList.add(value);
            // the login ticket is masked in the log
            logBuilder.append(String.format("[%s:%s]\n", key, "ticket".equals(key) ? "***" : value));
        }
        ShowLog(logBuilder.toString());
        String[] keyValuePair = keyValueList.toArray(new String[keyValueList.size()]);
        // The three empty strings are passed as given; the login data reaches the engine only
        // through the pair array.
        PlatformHelper.loginResult(mLoginState, "", "", "", keyValuePair);
    }

    @Override
    public String _QdgetError(String code) {
        return null;
    }

    @Override
    public void _QdplayAnimation() {

    }

    @Override
    public String _QdgetPlatformAppId() {
        return "";
    }

    @Override
    public void _QdshowDialog(String title, String content) {

    }

    @Override
    public void _Qdlogin(String account, String passwd, String callBack, Object eventIns) {

    }


    @Override
    public void _Qdlogout(String param) {
        // Marks an account change on the class-wide static flag.
        isChangeAccount = true;

        // Logout resets the login and enter-game states to their starting values.
        mLoginState = 0;
        mEnterGameState = PlatformConfig.ACTIVITY_ENTER_GAME_FAILE;
        // switch_account is true only after _QdsetUserInfo has run.
        if (switch_account) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch_account = false;

                }
            });
        }
    }

    @Override
    public void _QdopenUserPanel() {

    }

    @Override
    public void _QdsetUserInfo(int expFlag, int serverId, int realGsId, String account,
                               String lastServerName, String serverName, String roleName, int roleLv, String logicType) {
        // Each call overwrites the cached role data, so a later payment uses the most recent
        // values.
        switch_account = true;
        role_level = String.valueOf(roleLv);
        // The role id is taken from account, formatted as a string.
        role_id = String.valueOf(account);
        role_name = roleName;
        server_id = String.valueOf(serverId);
        server_name = String.valueOf(serverName);

        final RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        roleInfo.setRoleLevel(roleLv);
        roleInfo.setServerId(server_id);
        roleInfo.setServerName(server_name);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only these three logic types submit role data, all in the same way; any other
                // value submits nothing.
                if (logicType.equals("enter_game")) {
                    SuchGame.getInstance().submitRoleInfoData(roleInfo);

                } else if (logicType.equals("role_upgrade")) {
                    SuchGame.getInstance().submitRoleInfoData(roleInfo);

                } else if (logicType.equals("create_role")) {
                    SuchGame.getInstance().submitRoleInfoData(roleInfo);
                }
            }


        });
    }

    @Override
    public void _QdopenPay(int chargeId, int amount,
                           int price, int pid, int sid, int udevice, String switch_user,
                           String platformUserName, String passwd, String moneyName, float exchange, String roleName,
                           String extra, String ext1, String ext2, String krName) {
        Log.d("dddddddddddddddd", "chargeId: " + chargeId + " amount: " + amount + " pid: " + " exchange: " + exchange + pid + " price: " + price + " moneyName: " + moneyName + " ext1: " + ext1 + " ext2: " + ext2 + " extra: " + extra + " roleName: " + roleName + " platformUserName: " + platformUserName + " sid: " + sid);
        String payCode = "";
        // When ext2 is "5" or "6" the product id stays empty whatever the price.
        if (ext2.equals("5") || ext2.equals("6")) {
            payCode = "";
        } else {
            // Maps a price to a product code, e.g. price 68 gives "3" and 648 gives "8"; any price
            // not listed gives an empty code.
            switch (price) {
                case 6:
                    payCode = "1";
                    break;
                case 30:
                    payCode = "2";
                    break;
                case 68:
                    payCode = "3";
                    break;
                case 98:
                    payCode = "4";
                    break;
                case 128:
                    payCode = "5";
                    break;
                case 198:
                    payCode = "6";
                    break;
                case 328:
                    payCode = "7";
                    break;
                case 648:
                    payCode = "8";
                    break;
                case 1000:
                    payCode = "9";
                    break;
                case 2000:
                    payCode = "10";
                    break;
                case 5000:
                    payCode = "11";
                    break;
                case 10000:
                    payCode = "12";
                    break;
                default:
                    payCode = "";
                    break;
            }
        }
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(role_id);
        roleInfo.setRoleName(role_name);
        // role_level must hold an integer string, so _QdsetUserInfo has to run before a payment;
        // the starting empty value would make parseInt throw NumberFormatException.
        roleInfo.setRoleLevel(Integer.parseInt(role_level));
        roleInfo.setServerId(server_id);
        roleInfo.setServerName(server_name);

        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(payCode);
        productInfo.setProductName(moneyName);
        productInfo.setProductDesc(moneyName);
        // The price is multiplied by 100, so 68 is sent as 6800.
        productInfo.setProductPrice(100 * price);
        productInfo.setRoleInfo(roleInfo);
        // extra is passed through unchanged as the order extension.
        productInfo.setExtension(extra);
        SuchGame.getInstance().pay(productInfo);
    }

    @Override
    public String _QdgetStaticMsg(int idx) {
        return null;
    }

    @Override
    public void _QddoSdkQuit(Runnable callback) {

        // Logs the cached statistic and role values gathered by _QdSendStatistic and
        // _QdsetUserInfo.
        ShowLog("moneyNUm : " + moneyNum + " create time : " + createTime + " role_id : " + role_id + " role_name : " + role_name + " role_level : " + role_level + " server_id : " + server_id + " server_name : " + server_name);
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });

    }

    @Override
    public boolean _QdisSdkQuit() {
        return false;
    }

    @Override
    public void _Qdexit() {
        super._Qdexit();
    }

    @Override
    public void _QdSendStatistic(int type, String value) {
        ShowLog(type + " - " + value);
        // Only types 0, 2 and 11 store a value, in moneyNum, vipLevel and createTime; every other
        // type is only logged.
        switch (type) {
            case 0:
                moneyNum = value;
                break;
            case 1:
                break;
            case 2:
                vipLevel = value;
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                createTime = value;
                break;
            case 12:
                break;
            case 13:
                break;
            case 14:
                break;
            case 15:
                break;

            default:
                break;
        }
    }

    @Override
    public String _QdgetChannelId() {
        return "";
    }

    @Override
    public int _QdgetLoginState(String param) {
        return 0;
    }

    private void ShowLog(final String msg) {
        // isShowLog starts true and is never changed here, so every message is logged under TAG.
        if (isShowLog) {
            Log.d(TAG, msg);
        }
    }

    private void ShowToast(final String msg) {
        // The toast is shown on the UI thread, so this can be called from any thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static boolean isChangeAccount = false;
}
