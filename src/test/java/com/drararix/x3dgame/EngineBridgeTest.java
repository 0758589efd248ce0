/*
 * Drives the game activity through its public entry points the way the engine would, and checks
 * what reaches the engine, the platform SDK and the Android framework. Results are read from
 * Robolectric shadows, from Android log tags and from private fields read by reflection. Each test
 * launches the activity itself. Tests clear the log buffer before the steps they compare, so that
 * start-up entries stay out of whole-list assertions. The two field helpers read instance fields,
 * or static fields when the target is null.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.drararix.testing.GameTestBase;
import com.drararix.x3dgame.lib.BatteryReceiver;
import com.drararix.x3dgame.lib.PlatformHelper;
import com.drararix.x3dgame.lib.Unity3DHelper;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.valroren.protocol.response.LoginInfo;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameConfiguration;
import com.valroren.sdk.SuchGameSdkEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, lifecycle, logout, exit, platform functions and login result, driven as the engine drives MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest extends GameTestBase {

    /**
     * Keeps only the message text of each entry logged under tag, in logging order, so tests can
     * compare a whole sequence through toString or search it with contains.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void startSetsUpEngineServiceFunctionsAndSdk() throws Exception {
        launchGranted();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedService hands back the earliest started service not yet consumed, so this
        // checks that the first service started at launch is PushService.
        assertEquals(PushService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(1, app.getBoundServiceConnections().size());
        // Index 0 is the first receiver registered, so BatteryReceiver must be registered before
        // any other receiver.
        assertTrue(app.getRegisteredReceivers().get(0).broadcastReceiver instanceof BatteryReceiver);
        // Ids 1 to 5 are each called with empty JSON, and the PlatformInterfaceMgr tag must stay
        // empty for all of them.
        for (int id = 1; id <= 5; id++) {
            activity.CallPlatformFunc(id, "{}", 0);
        }
        assertTrue(logs("PlatformInterfaceMgr").isEmpty());
        // The SDK singleton keeps the configuration given at start in a private field, so it is
        // read by reflection to check the game and channel ids.
        SuchGameConfiguration config = (SuchGameConfiguration) field(SuchGameSdkEngine.getInstance(), "configuration");
        assertEquals(47, config.getGameId());
        assertEquals(1, config.getChannelId());
        // The splash dismisses itself when its fade ends, so its showing is read from the SDK's log.
        assertTrue(logs("SGLOG").contains(" [SuchGameSplashFragment]: onResume ---------> "));

        // addPermisson (name as it stands) must request exactly these two permissions, in this
        // order, under request code 1003.
        activity.addPermisson();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1003, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void storageDenialFinishes() {
        launch();
        // One denied entry is enough: storage is denied while phone state is granted, yet the
        // storage toast appears and the activity finishes.
        activity.onRequestPermissionsResult(1003, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals("请给予外部存储的权限，否则无法正常游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesEngineAndPlatform() {
        launchGranted();
        // Clears the launch output so that the later whole-list comparisons of the suchgame_sdk
        // log start with this lifecycle round.
        ShadowLog.clear();
        // Restarting a stopped activity makes Android call onRestart and then onStart before
        // onResume, so four controller steps yield five engine messages.
        controller.pause().stop().restart().resume();
        assertEquals("[GameMain.onPause(), GameMain.onStop(), GameMain.OnRestart(), GameMain.onStart(), GameMain.OnResume()]",
                engineMessages().toString());
        assertTrue(logs("SGLOG").contains(" [SGS]: sdk-onResume"));
        // A new intent, a configuration change and an activity result each add exactly one
        // suchgame_sdk entry, between the first round and the final teardown.
        controller.newIntent(new Intent("x"));
        controller.configurationChange(new Configuration());
        activity.onActivityResult(77, 0, null);
        controller.pause().stop().destroy();
        // Holds one entry per forwarded callback in call order, covering both the first round and
        // the final pause, stop and destroy; _QdonDestory is spelled as the code logs it.
        assertEquals("[_QdonPause(), _QdonStop(), _QdonRestart(), _QdonStart(), _QdonResume(), _QdonNewIntent(), "
                + "_QdonConfigurationChanged(), _QdonActivityResult(), _QdonPause(), _QdonStop(), _QdonDestory()]",
                logs("suchgame_sdk").toString());
        // Destroy also sends the SDK exit call, which is logged under a separate tag.
        assertTrue(logs("IQdSDKAbstract").contains("_Qdexit()"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // After destroy, the service connection bound at start is released and the battery
        // receiver is unregistered.
        assertTrue(app.getBoundServiceConnections().isEmpty());
        assertTrue(app.getRegisteredReceivers().isEmpty());
    }

    @Test
    public void logoutResetsLoginState() throws Exception {
        launchGranted();
        // A null target with an explicit class reads the static sSdk instance that PlatformHelper
        // holds.
        Object sdk = field(null, PlatformHelper.class, "sSdk");
        // Reporting the enter_game action sets switch_account on that instance; the field is read
        // only after idle().
        activity.setUserInfo(0, 1, 1, "acc", "s1", "s1", "role", 3, "enter_game");
        idle();
        assertEquals(true, field(sdk, "switch_account"));
        activity.Logout("1");
        idle();
        assertEquals(false, field(sdk, "switch_account"));
        // Logout clears switch_account and puts mEnterGameState at 30.
        assertEquals(30, field(sdk, "mEnterGameState"));
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        launchGranted();
        ShadowLog.clear();
        // A true return shows the back key is consumed instead of finishing the activity; a
        // confirmation dialog is expected to appear.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确认退出游戏？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without sending anything to the engine, so the
        // game keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(engineMessages().isEmpty());
        // exitDialog opens the same confirmation directly; only its positive button sends
        // QuitGame(quit) to GameMain.
        activity.exitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[GameMain.QuitGame(quit)]", engineMessages().toString());
    }

    @Test
    public void platformFunctionsAndLoginCallback() throws Exception {
        launchGranted();
        // Id 1 returns the network type exactly as Unity3DHelper reports it.
        assertEquals(Unity3DHelper.GetNetWorkType(), activity.CallPlatformFunc(1, "", 0));
        assertEquals("1.7309", activity.CallPlatformFunc(2, "", 0));
        assertEquals("", activity.CallPlatformFunc(3, "", 0));
        // Malformed JSON for id 5 yields null rather than an exception, and an unknown id such as
        // 99 also yields null.
        assertNull(activity.CallPlatformFunc(5, "{startHour:", 0));
        assertNull(activity.CallPlatformFunc(99, "", 0));
        // Id 4 returns null, but its third argument, 77, comes back later as the number before the
        // bar in the login CallScriptFunc message.
        assertNull(activity.CallPlatformFunc(4, "{}", 77));
        ShadowLog.clear();
        // Gson fills LoginInfo straight from JSON, so the test sets userId and ticket without
        // knowing the class's constructors.
        LoginInfo info = new Gson().fromJson("{\"userId\":5,\"ticket\":\"tk\"}", LoginInfo.class);
        // Calls the listener the activity registered with the SDK, as the SDK does after a
        // successful login.
        SuchGame.getInstance().getSuchGameListener().onLoginSuccess(info);
        List<String> messages = engineMessages();
        assertEquals(1, messages.size());
        String prefix = "GameMain.CallScriptFunc(77|";
        assertTrue(messages.get(0), messages.get(0).startsWith(prefix));
        // The message has the form GameMain.CallScriptFunc(77|{...}); cutting the prefix and the
        // closing parenthesis leaves only the JSON object.
        JSONObject result = new JSONObject(messages.get(0).substring(prefix.length(), messages.get(0).length() - 1));
        assertEquals(0, result.getInt("state"));
        // The numeric userId 5 is passed on as the string "5".
        assertEquals("5", result.getString("user_id"));
        assertEquals("tk", result.getString("ticket"));
        assertEquals("suchgame", result.getString("ditch_name"));
    }

    @Test
    public void statisticsPanelAndQueriesReachPlatformLayer() {
        launchGranted();
        ShadowLog.clear();
        // Of these five calls, only SendStatistic writes to suchgame_sdk ("0 - 100"), and only
        // SubmitTlogExtendsInfo writes to PlatformHelper, listing its ten arguments separated by
        // spaces.
        activity.SendStatistic(0, "100");
        activity.OpenUserPanel();
        assertEquals("", activity.getChannelId());
        assertNull(activity.getStaticMsg(1));
        activity.SubmitTlogExtendsInfo(1, "open", 2, 3, 4, "role", "v1", "a", "b", "c");
        assertEquals("[0 - 100]", logs("suchgame_sdk").toString());
        assertEquals("[SubmitTlogExtendsInfo: 1 open 2 3 4 role v1 a b c]", logs("PlatformHelper").toString());
    }

    /**
     * Looks the field up on the target's runtime class only; getDeclaredField does not search
     * superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        return field(target, target.getClass(), name);
    }

    private static Object field(Object target, Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        // Needed because the fields read here are private; get(null) then reads a static field.
        f.setAccessible(true);
        return f.get(target);
    }
}
