/*
 * Exercises setUserInfo and OpenPay, the payment screen, the Alipay path through PayTask and the
 * WeChat H5 page. Payment needs a logged-in user with a reported role, so most tests call
 * loginWithRole before pay. Each pay opens a new payment screen. Outcomes are read from the
 * listener's log lines and the screens left open.
 */
package com.valroren.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.valroren.pojo.ProductInfo;
import com.valroren.sdk.SuchGame;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's setUserInfo and OpenPay, the payment screen, Alipay and WeChat H5. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkScreensTestBase {

    private static final String PAY = "payment_fragment";
    private static final String H5 = "wechat_h5_fragment";

    /** The engine's OpenPay: price is its productId, the name its extraInfo, ext2 its version. */
    private void pay(int price, String ext2) {
        activity.OpenPay(0, 0, price, 7, 1, 12, "c1", "p", "d", "60钻石", 6f, "ch", "tok", "u1", ext2, "o1");
        // The idle lets the payment screen open before the test reads it.
        idle();
    }

    private void loginWithRole() {
        login();
        // The role is reported before any payment is opened.
        activity.setUserInfo(0, 7, 0, "acc", "old", "server7", "hero", 12, "enter_game");
        idle();
    }

    @Test
    public void payWithAlipayThenWeChatH5() throws Exception {
        loginWithRole();
        pay(6, "1");
        assertEquals("60钻石", text(PAY, "sgsdk_payment_goods_name"));
        // The price is shown with two decimals.
        assertTrue(text(PAY, "sgsdk_payment_goods_price").contains("6.00"));
        click(PAY, "sgsdk_payment_alipay_btn");
        // With no status set, PayTask answers 6001, which the listener logs as code 32, payment
        // cancelled.
        idleUntil(() -> logged("错误  code: 32 msg: 支付已取消"));
        assertTrue("the order reached the Alipay stand-in", ShadowLog.getLogsForTag("SGLOG").stream()
                .anyMatch(l -> l.msg.contains("alipayPayV1 is state is cancel")));

        pay(6, "1");
        click(PAY, "sgsdk_payment_wechat_btn");
        await(H5);
        WebView web = (WebView) screen(H5).getView();
        // The WeChat button opens a WebView that loads the server's /Order/h5 page for the new
        // order.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/Order/h5?orderId="));
        Object js = shadowOf(web).getJavascriptInterface("suchgame");
        // The page calls finishActivity on the suchgame interface. Here it is called by reflection
        // with "47", after setAccessible in case its class is not public.
        Method finish = js.getClass().getMethod("finishActivity", String.class);
        finish.setAccessible(true);
        finish.invoke(js, "47");
        idle();
        assertNull(screen(H5));
        // Finishing the page closes the H5 screen and logs code 33, WeChat payment ended.
        assertTrue(logged("错误  code: 33 msg: 微信支付已结束"));
    }

    @Test
    public void priceMapsToProductId() {
        loginWithRole();
        // With ext2 "1", each price in the table maps in order to ids 1 to 12, so 648 gives "8".
        // Price 7 is not in the table, and price 6 with ext2 5 or 6 both give an empty id.
        int[] prices = {6, 30, 68, 98, 128, 198, 328, 648, 1000, 2000, 5000, 10000, 7, 6, 6};
        String[] ext2 = {"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "5", "6"};
        String[] ids = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "", "", ""};
        for (int i = 0; i < prices.length; i++) {
            pay(prices[i], ext2[i]);
            // The product is read from the payment screen's goods_info argument.
            ProductInfo goods = screen(PAY).getArguments().getParcelable("goods_info");
            assertEquals("price " + prices[i] + " ext2 " + ext2[i], ids[i], goods.getProductId());
            // Each screen is closed before the next pay opens another.
            click(PAY, "sgsdk_payment_close_imgbtn");
        }
    }

    @Test
    public void eachAlipayStatusReachesTheListener() {
        loginWithRole();
        // Each Alipay status maps to one listener line: 9000 success, 6001 cancelled (32), 8000
        // result unknown (33), 4000 failed (31).
        String[][] cases = {
                {"9000", "支付成功"},
                {"6001", "错误  code: 32 msg: 支付已取消"},
                {"8000", "错误  code: 33 msg: 支付结果未知"},
                {"4000", "错误  code: 31 msg: 支付失败"}};
        for (String[] c : cases) {
            // setResultStatus applies only to the next payV2, so it is set again in each pass.
            PayTask.setResultStatus(c[0]);
            pay(6, "1");
            click(PAY, "sgsdk_payment_alipay_btn");
            idleUntil(() -> logged(c[1]));
            // The payment screen closes whatever the result.
            assertNull(screen(PAY));
        }
    }

    @Test
    public void roleAndPayBeforeLoginGiveNotLoggedIn() {
        // Before init there is no listener: the SDK only logs CODE_UNINIT.
        SuchGame.getInstance().login(null);
        SuchGame.getInstance().pay(new ProductInfo());
        launchGranted();
        activity.setUserInfo(0, 7, 0, "acc", "old", "server7", "hero", 12, "enter_game");
        idle();
        // Only the setUserInfo after launch reaches the listener as code 12. The login and pay
        // calls made before launch add none.
        assertEquals(1, sdkLogs().stream().filter(m -> m.startsWith("错误  code: 12 ")).count());
        pay(6, "1");
        // pay before login also gives code 12 and opens no payment screen.
        assertEquals(2, sdkLogs().stream().filter(m -> m.startsWith("错误  code: 12 ")).count());
        assertNull(screen(PAY));
    }
}
