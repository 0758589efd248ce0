package com.valroren.fragment;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.drararix.testing.GameTestBase;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Drives the SDK's screens as a player would: finds them by tag, types into their fields and
 * clicks their buttons; reads what PlatformSdk's listener logged.
 */
abstract class SdkScreensTestBase extends GameTestBase {

    /** The resumed screen under the tag, or null. */
    DialogFragment screen(String tag) {
        idle();
        DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() ? f : null;
    }

    View view(String tag, String id) {
        return screen(tag).getView().findViewById(
                activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    String text(String tag, String id) {
        return ((TextView) view(tag, id)).getText().toString();
    }

    void type(String tag, String id, String text) {
        ((TextView) view(tag, id)).setText(text);
    }

    void click(String tag, String id) {
        view(tag, id).performClick();
        idle();
    }

    void await(String tag) {
        idleUntil(() -> screen(tag) != null);
    }

    /** What reached PlatformSdk's listener ("错误  code: N msg: ...", "支付成功", ...). */
    static List<String> sdkLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("suchgame_sdk")) {
            logs.add(item.msg);
        }
        return logs;
    }

    static boolean logged(String text) {
        for (String log : sdkLogs()) {
            if (log.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Engine's OpenLogin, quick register, enter game; returns the new account's name. */
    String quickRegister() {
        launchGranted();
        activity.OpenLogin();
        click("login_fragment", "sgsdk_login_to_quick_login");
        await("quick_register_fragment");
        String name = text("quick_register_fragment", "sgsdk_quick_register_username");
        click("quick_register_fragment", "sgsdk_quick_register_enter_game_btn");
        return name;
    }

    /** Quick register, then close the bind-phone screen, which ends in login success. */
    String login() {
        String name = quickRegister();
        click("bind_phone_fragment", "sgsdk_bind_phone_close_imgbtn");
        return name;
    }
}
