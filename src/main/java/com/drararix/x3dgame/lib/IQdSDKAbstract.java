/*
 * Declares the contract a channel SDK implements: lifecycle callbacks mirrored from the activity,
 * plus login, payment, user-info, statistics and quit hooks. PlatformHelper reaches them through
 * the one instance given to its init. Two hooks have bodies that only log, so subclasses need not
 * override them; all others are abstract.
 */
package com.drararix.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

/**
 * The platform layer: the hooks through which PlatformHelper hands the engine's calls and the
 * activity's lifecycle to a channel SDK.
 */
public abstract class IQdSDKAbstract {

    private static final String TAG = "IQdSDKAbstract";

    public abstract void _Qdinit(Activity activity);

    public abstract void _QdonStart();

    public abstract void _QdonResume();

    public abstract void _QdonPause();

    public abstract void _QdonStop();

    public abstract void _QdonRestart();

    /**
     * PlatformHelper.exit calls this before _Qdexit.
     */
    public abstract void _QdonDestory();

    public abstract void _QdonNewIntent(Intent intent);

    public abstract void _QdonConfigurationChanged(Configuration newConfig);

    /**
     * Gets every result PlatformHelper.onActivityResult forwards, with no filtering by requestCode
     * there.
     */
    public abstract void _QdonActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Only logs; subclasses call it first.
     */
    public void _QdonRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        Log.d(TAG, "_QdonRequestPermissionsResult: " + requestCode);
    }

    public abstract void _QdopenLogin();

    public abstract String _QdgetError(String code);

    public abstract void _QdplayAnimation();

    public abstract String _QdgetPlatformAppId();

    public abstract void _QdshowDialog(String title, String content);

    public abstract void _Qdlogin(String account, String passwd, String callBack, Object eventIns);

    public abstract void _Qdlogout(String param);

    public abstract void _QdopenUserPanel();

    public abstract void _QdsetUserInfo(int expFlag, int serverId, int realGsId, String account,
                                        String lastServerName, String serverName, String roleName,
                                        int roleLv, String logicType);

    /**
     * PlatformHelper.openPay passes all sixteen arguments in this order; switch_user arrives there
     * as switchUser.
     */
    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid,
                                    int udevice, String switch_user, String platformUserName,
                                    String passwd, String moneyName, float exchange,
                                    String roleName, String extra, String ext1, String ext2,
                                    String krName);

    public abstract String _QdgetStaticMsg(int idx);

    /**
     * PlatformHelper.doSdkQuit passes the callback on untouched; when or whether it runs is up to
     * the implementation.
     */
    public abstract void _QddoSdkQuit(Runnable callback);

    /**
     * PlatformHelper.isSdkExit returns this answer as is.
     */
    public abstract boolean _QdisSdkQuit();

    /**
     * Only logs; subclasses call it first.
     */
    public void _Qdexit() {
        Log.d(TAG, "_Qdexit()");
    }

    public abstract void _QdSendStatistic(int type, String value);

    /**
     * PlatformHelper.getChannelId returns this value unchanged to the engine.
     */
    public abstract String _QdgetChannelId();

    public abstract int _QdgetLoginState(String param);
}
