/*
 * Covers login, quick register, register, input checks, server rejections and the saved account
 * list, mostly by driving the screens. Some setup goes straight through the SDK engine: newUser
 * registers an account and phone binding sends its requests, both through request. request waits
 * by idling until the handler has a result. The saved accounts are read back from SGSharedUtils on
 * each call, so assertions see what is stored, not what the screens show. Names are kept apart
 * between tests by the static count plus nanoTime.
 */
package com.valroren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.valroren.protocol.SuchGameHttpResponseSimpleHandler;
import com.valroren.protocol.SuchGameResponseResult;
import com.valroren.protocol.request.SimpleUserInfo;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.utils.SGSharedUtils;
import com.valroren.utils.ToolsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Log in, quick register, register and the saved accounts, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SdkScreensTestBase {

    private static final String LOGIN = "login_fragment";
    private static final String QUICK = "quick_register_fragment";
    private static final String REGISTER = "register_fragment";
    private static final String BIND = "bind_phone_fragment";

    /**
     * Grows with each newUser call. It also makes the phone number and the unknown user name, so
     * these differ from one newUser call to the next.
     */
    private static int count;

    @Test
    public void logInGoesToBindPhoneThenSucceedsOnceBound() {
        launchGranted();
        // From Android 10 on, getDeviceId refuses even with READ_PHONE_STATE granted.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // The password holds =, < and >, which must come through registration and login unchanged.
        String name = newUser("pa=ss<1>");
        openLogin();
        type(LOGIN, "sgsdk_login_username", name);
        type(LOGIN, "sgsdk_login_password", "pa=ss<1>");
        click(LOGIN, "sgsdk_login_to_submit");
        // An account with no phone goes on to bind phone after a good login.
        idleUntil(() -> screen(BIND) != null);
        long userId = SuchGameSdkEngine.getInstance().getLoginInfo().getUserId();
        // The account just logged in is saved as the first entry of the list.
        assertEquals(userId, accounts().get(0).getUserId());
        assertEquals(name, accounts().get(0).getUserName());

        // Bind a phone for this user, then the same login ends in login success.
        String phone = "138" + (10000000 + count);
        // Binding is done through engine calls, not the screen. bindCellphone takes the code as an
        // int, so the server's code string is parsed.
        request(h -> SuchGameSdkEngine.getInstance().sendSmsCodeByCellphone(phone, h));
        request(h -> SuchGameSdkEngine.getInstance().bindCellphone(phone, Integer.parseInt(server.smsCode(phone)), h));
        openLogin();
        // Reopening login fills in both name and password from the saved first account.
        assertEquals(name, text(LOGIN, "sgsdk_login_username"));
        assertEquals("pa=ss<1>", text(LOGIN, "sgsdk_login_password"));
        click(LOGIN, "sgsdk_login_to_submit");
        // Once a phone is bound, the same login closes the screen without showing bind phone. The
        // session then carries the bound number.
        idleUntil(() -> screen(LOGIN) == null);
        assertEquals(phone, SuchGameSdkEngine.getInstance().getLoginInfo().getCellphone());
        // The success message must hold this user's id and a ditch_name key. The message list is
        // printed if it fails.
        assertTrue(engineMessages().toString(), engineMessages().stream().anyMatch(
                m -> m.contains("\"user_id\":\"" + userId + "\"") && m.contains("ditch_name")));
    }

    @Test
    public void quickRegisterShowsAccountAndSavesScreenshot() throws Exception {
        launchGranted();
        // openLogin returns the login tag, so it can be passed straight to click.
        click(openLogin(), "sgsdk_login_to_quick_login");
        idleUntil(() -> screen(QUICK) != null);
        // Quick register saves the account the server made. The screen must show the same name and
        // password, and the name must pass checkAccountUserName.
        SimpleUserInfo saved = accounts().get(0);
        assertEquals(saved.getUserName(), text(QUICK, "sgsdk_quick_register_username"));
        assertEquals(saved.getPassword(), text(QUICK, "sgsdk_quick_register_password"));
        assertTrue(ToolsUtils.checkAccountUserName(saved.getUserName()));
        assertTrue(SuchGameSdkEngine.getInstance().isLogin());

        File dir = new File(ToolsUtils.getExternalStorageDirectory(), "screenshot");
        click(QUICK, "sgsdk_quick_register_screenshot_btn");
        idleUntil(() -> screen(BIND) != null);
        // The screenshot button writes one non-empty PNG, shows its absolute path as a toast, and
        // moves on to bind phone. This assumes the folder held no PNG before.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, files.length);
        assertTrue(files[0].length() > 0);
        assertEquals(files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickRegisterEnterGameOpensBindPhone() {
        launchGranted();
        click(openLogin(), "sgsdk_login_to_quick_login");
        idleUntil(() -> screen(QUICK) != null);
        click(QUICK, "sgsdk_quick_register_enter_game_btn");
        // No wait here: bind phone is already resumed after the click's own idle, and quick
        // register is gone.
        assertNotNull(screen(BIND));
        assertNull(screen(QUICK));
    }

    @Test
    public void registerChecksPasswordsThenOpensBindPhone() {
        launchGranted();
        click(openLogin(), "sgsdk_login_to_register_btn");
        // The name is "reg" plus up to nine digits of nanoTime, so each run asks for a new name.
        String name = "reg" + System.nanoTime() % 1000000000L;
        type(REGISTER, "sgsdk_register_username", name);
        type(REGISTER, "sgsdk_register_password", "secret1");
        type(REGISTER, "sgsdk_register_password_again", "secret2");
        click(REGISTER, "sgsdk_register_submit_btn");
        // Mismatched passwords give the mismatch toast and clear both password fields, while the
        // name is kept.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(REGISTER, "sgsdk_register_password"));
        assertEquals("", text(REGISTER, "sgsdk_register_password_again"));

        type(REGISTER, "sgsdk_register_password", "secret1");
        type(REGISTER, "sgsdk_register_password_again", "secret1");
        click(REGISTER, "sgsdk_register_submit_btn");
        // Matching passwords register, save the name first and log in, then bind phone opens.
        idleUntil(() -> screen(BIND) != null);
        assertEquals(name, accounts().get(0).getUserName());
        assertTrue(SuchGameSdkEngine.getInstance().isLogin());
    }

    @Test
    public void badNameOrPasswordOnlyShowsItsToast() {
        launchGranted();
        openLogin();
        // These are a three-letter name, a name with an underscore, a five-character password and
        // a 21-character password. They probe both ends of the 6 to 20 rule in each toast.
        String[][] cases = {{"abc", "secret1", "用户名须为6-20位字母或数字"}, {"abc_def1", "secret1", "用户名须为6-20位字母或数字"},
                {"player1", "12345", "密码须为6-20位字符"}, {"player1", "123456789012345678901", "密码须为6-20位字符"}};
        for (String[] c : cases) {
            type(LOGIN, "sgsdk_login_username", c[0]);
            type(LOGIN, "sgsdk_login_password", c[1]);
            click(LOGIN, "sgsdk_login_to_submit");
            // The name is the failure message, so a failing case can be told apart.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
        }
        // After every rejected case the login screen stays open and nobody is logged in.
        assertNotNull(screen(LOGIN));
        assertFalse(SuchGameSdkEngine.getInstance().isLogin());
    }

    @Test
    public void serverRejectionShowsItsMessage() {
        launchGranted();
        // The account is registered with secret1 and then logged in with secret9, so the server
        // answers "wrong password".
        String name = newUser("secret1");
        openLogin();
        type(LOGIN, "sgsdk_login_username", name);
        type(LOGIN, "sgsdk_login_password", "secret9");
        click(LOGIN, "sgsdk_login_to_submit");
        // The toast shows the server's message text as it was sent.
        idleUntil(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // Only the name changes here, so the password typed before is still secret9.
        type(LOGIN, "sgsdk_login_username", "nobody" + count);
        click(LOGIN, "sgsdk_login_to_submit");
        idleUntil(() -> "unknown user".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(screen(LOGIN));
        assertFalse(SuchGameSdkEngine.getInstance().isLogin());
        // The list is empty, so neither newUser's register call nor the rejected logins left an
        // entry.
        assertTrue(accounts().isEmpty());
    }

    @Test
    public void savedAccountsKeepFiveNewestFirst() {
        launchGranted();
        List<String> names = new ArrayList<>();
        // Six accounts are logged in one after another, and only the five newest are kept, newest
        // first. names[0] drops out.
        for (int i = 0; i < 6; i++) {
            names.add(newUser("secret" + i));
            logIn(names.get(i), "secret" + i);
        }
        assertEquals(List.of(names.get(5), names.get(4), names.get(3), names.get(2), names.get(1)), accountNames());
        // Logging in again with a saved account moves it to the front without a duplicate. The
        // order goes from 5,4,3,2,1 to 2,5,4,3,1.
        logIn(names.get(2), "secret2");
        assertEquals(List.of(names.get(2), names.get(5), names.get(4), names.get(3), names.get(1)), accountNames());
        // The login screen fills in the first saved name.
        assertEquals(names.get(2), text(openLogin(), "sgsdk_login_username"));
        // No SGLOG line from SGSharedUtils may contain "secret", the prefix of every password
        // here.
        assertTrue(ShadowLog.getLogsForTag("SGLOG").stream().noneMatch(
                l -> l.msg.contains("SGSharedUtils") && l.msg.contains("secret")));

        // Entries 1 and 2 of 2,5,4,3,1 are names 5 and 4. Reading back exactly these two shows
        // that saving replaces the whole list.
        SGSharedUtils.saveAllUserSimpleUserInfo(new ArrayList<>(accounts().subList(1, 3)));
        assertEquals(List.of(names.get(5), names.get(4)), accountNames());
    }

    private void logIn(String name, String password) {
        openLogin();
        type(LOGIN, "sgsdk_login_username", name);
        type(LOGIN, "sgsdk_login_password", password);
        click(LOGIN, "sgsdk_login_to_submit");
        // Returns once the login screen has closed, whether bind phone follows or not.
        idleUntil(() -> screen(LOGIN) == null);
    }

    /** Registers a new user on the stand-in through the SDK engine; returns its name. */
    private String newUser(String password) {
        // count rises before use, so with count 3 and nanoTime ending in 04217 the name is
        // user34217.
        String name = "user" + ++count + System.nanoTime() % 100000;
        request(h -> SuchGameSdkEngine.getInstance().register(name, password, h));
        return name;
    }

    /**
     * The shape of an engine call that takes a response handler, so each request can be passed as
     * a lambda.
     */
    private interface Call {
        void post(SuchGameHttpResponseSimpleHandler handler);
    }

    /**
     * The result is held in a one-element array so that the anonymous handler can set it. The
     * helper idles until onAsyncResponseSuccess has run, then fails with the server's state
     * message unless the result reports success.
     */
    private static void request(Call call) {
        SuchGameResponseResult[] result = new SuchGameResponseResult[1];
        call.post(new SuchGameHttpResponseSimpleHandler() {
            @Override
            public void onAsyncResponseSuccess(int requestId, SuchGameResponseResult r) {
                result[0] = r;
            }
        });
        idleUntil(() -> result[0] != null);
        assertTrue(result[0].getStateMessage(), result[0].isSuccessfull());
    }

    /** The engine's OpenLogin; returns the login screen's tag. */
    private String openLogin() {
        activity.OpenLogin();
        return LOGIN;
    }

    /**
     * Read fresh from SGSharedUtils on every call.
     */
    private static List<SimpleUserInfo> accounts() {
        return SGSharedUtils.readAllUserSimpleUserInfo();
    }

    /**
     * Account names in stored order, newest first.
     */
    private static List<String> accountNames() {
        List<String> names = new ArrayList<>();
        for (SimpleUserInfo info : accounts()) {
            names.add(info.getUserName());
        }
        return names;
    }
}
