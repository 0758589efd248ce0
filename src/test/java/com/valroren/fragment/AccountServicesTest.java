/*
 * Drives the password reset, phone binding and role report services through the SDK's screens and
 * its setUserInfo call. Each test first signs up through the base class's quickRegister or login.
 * It then types into the screens and reads the server's SMS codes through server.smsCode, idling
 * until a code exists. Results are checked through the engine's messages, the listener's logs and
 * toasts.
 */
package com.valroren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Reset password, bind phone and report role, from the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountServicesTest extends SdkScreensTestBase {

    private static final String LOGIN = "login_fragment";
    private static final String RESET = "reset_password_fragment";
    private static final String BIND = "bind_phone_fragment";

    /**
     * Login success is taken to be any engine message that holds both a quoted user_id and a
     * quoted ticket key.
     */
    private boolean loggedIn() {
        return engineMessages().stream().anyMatch(m -> m.contains("\"user_id\"") && m.contains("\"ticket\""));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() {
        // login() quick registers and then closes the bind-phone screen, so the account has a name
        // but no phone.
        String name = login();
        assertTrue("closing bind phone ends in login success", loggedIn());
        activity.OpenLogin();
        click(LOGIN, "sgsdk_login_to_reset_password");
        // The reset screen is filled with the name of the account that just logged in.
        assertEquals(name, text(RESET, "sgsdk_reset_password_account"));
        click(RESET, "sgsdk_reset_password_send_sms");
        // The SMS code is made by a request that has not answered yet, so typing waits until the
        // server holds a code for this name.
        idleUntil(() -> server.smsCode(name) != null);
        type(RESET, "sgsdk_reset_password_verify_code_et", server.smsCode(name));
        type(RESET, "sgsdk_reset_password_input_et", "newpass88");
        click(RESET, "sgsdk_reset_password_submit_btn");
        // A successful reset goes back to the login screen, still holding the same name.
        await(LOGIN);
        assertEquals(name, text(LOGIN, "sgsdk_login_username"));
        type(LOGIN, "sgsdk_login_password", "newpass88");
        click(LOGIN, "sgsdk_login_to_submit");
        // The account still has no phone, so reaching bind phone shows that the new password was
        // accepted.
        await(BIND);
    }

    @Test
    public void bindPhoneCountsDownThenLogsIn() {
        quickRegister();
        String phone = "13812345678";
        type(BIND, "sgsdk_bind_phone_cellphone", phone);
        click(BIND, "sgsdk_bind_phone_send_sms_btn");
        // Sending a code starts a countdown on the button: 60 seconds, then 50 after ten seconds
        // of main-looper time.
        idleUntil(() -> text(BIND, "sgsdk_bind_phone_send_sms_btn").equals("60秒后重新获取"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50秒后重新获取", text(BIND, "sgsdk_bind_phone_send_sms_btn"));
        idleUntil(() -> server.smsCode(phone) != null);
        type(BIND, "sgsdk_bind_phone_verify_code_et", server.smsCode(phone));
        click(BIND, "sgsdk_bind_phone_submit_btn");
        // Submitting a good code closes the bind-phone screen, and only then is login success
        // expected.
        idleUntil(() -> screen(BIND) == null);
        assertTrue(loggedIn());
    }

    @Test
    public void bindPhoneChecksNumberAndCodeFirst() {
        quickRegister();
        // These are a number with a bad prefix, a ten-digit number, a code with a letter, and
        // 2147483647, which fits an int but is still refused. Each case expects its own toast.
        String[][] cases = {{"11812345678", "123456", "请输入正确的11位手机号码"}, {"1381234567", "123456", "请输入正确的11位手机号码"},
                {"13812345679", "12a456", "请输入正确的验证码"}, {"13812345679", "2147483647", "请输入正确的验证码"}};
        for (String[] c : cases) {
            type(BIND, "sgsdk_bind_phone_cellphone", c[0]);
            type(BIND, "sgsdk_bind_phone_verify_code_et", c[1]);
            click(BIND, "sgsdk_bind_phone_submit_btn");
            // The failure message names the number and code, so a failing case can be told apart.
            assertEquals(c[0] + " " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        type(BIND, "sgsdk_bind_phone_cellphone", "11812345678");
        click(BIND, "sgsdk_bind_phone_send_sms_btn");
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // A refused number leaves the button at its idle label, not counting down, and the server
        // makes no code.
        assertEquals("获取验证码", text(BIND, "sgsdk_bind_phone_send_sms_btn"));
        assertNull(server.smsCode("11812345678"));
        assertFalse(loggedIn());
    }

    @Test
    public void reportRoleReachesTheServer() {
        login();
        for (String type : new String[]{"enter_game", "role_upgrade", "create_role"}) {
            activity.setUserInfo(0, 7, 0, "acc", "old", "server7", "hero", 12, type);
        }
        // Each of the three setUserInfo calls is expected to log exactly one listener entry
        // beginning with code 41.
        idleUntil(() -> sdkLogs().stream().filter(m -> m.startsWith("错误  code: 41 ")).count() == 3);
        // "acc", the fourth argument of setUserInfo, must appear as roleId in the logged post
        // data.
        assertTrue(ShadowLog.getLogsForTag("SGLOG").stream().anyMatch(
                l -> l.msg.contains("http post data") && l.msg.contains("\"roleId\":\"acc\"")));
    }

    @Test
    public void reportRoleAnsweredWithNothingFails() throws Exception {
        login();
        // Port 0 takes a free port. A length of -1 sends status 200 with an empty body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            // suchgame.api.url is pointed at the empty server, so the report gets a 200 with no
            // body.
            System.setProperty("suchgame.api.url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/Api");
            activity.setUserInfo(0, 7, 0, "acc", "old", "server7", "hero", 12, "enter_game");
            idleUntil(() -> logged("错误  code: 42 "));
        } finally {
            // The server is stopped in finally so that its port is freed even when the wait fails.
            empty.stop(0);
        }
    }
}
