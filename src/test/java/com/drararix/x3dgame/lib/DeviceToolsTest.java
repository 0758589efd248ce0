/*
 * Exercises the device-query, network, asset, battery, HTTP, clipboard, dialog and page-opening
 * helpers of the launched activity. Each is checked against state prepared through Robolectric
 * shadows, a local HTTP server, or files the test writes. Results arrive as return values or as
 * engine messages, and tests call idle() or idleUntil before asserting on anything posted to
 * another thread or the looper. nextStarted skips the permission-request intent that launching
 * leaves among the started activities.
 */
package com.drararix.x3dgame.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drararix.testing.GameTestBase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The device helpers, driven as the engine drives MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class DeviceToolsTest extends GameTestBase {

    @Test
    public void deviceInfo() throws Exception {
        launchGranted();
        assertTrue(activity.getNumberOfCPUCores() > 0);
        assertTrue(activity.getScreenWidth() > 0 && activity.getScreenMetricsHeight() > 0);
        assertTrue(activity.getScreenInches() > 0 && activity.getDPI() > 0);
        // The SDK version comes back as a decimal string.
        assertEquals("35", activity.getSdkVersion());
        assertEquals("com.drararix.g8tapandrid", activity.getPkgName());
        assertTrue(activity.isInstall(activity.getPackageName()));
        assertFalse(activity.isInstall("no.such.app"));
        assertTrue(activity.IsFileExist(activity.getFilesDir().getPath()));
        assertFalse(activity.IsFileExist("/no/such/file"));

        // Once ANDROID_ID is set, both getSingleOsType and getOsType return it unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", activity.getSingleOsType());
        assertEquals("a1b2c3", activity.getOsType());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network of LTE type counts as 4G and as internet, but not as
        // Wi-Fi or 3G.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
        assertTrue(activity.is4GConnected() && activity.isInternetConnected());
        assertFalse(activity.isWifiConnected() || activity.is3GConnected());

        // Assets answer until an OBB at the expected path holds the entry; a missing one is null.
        byte[] asset = activity.readBytesFromAssets("platform/platform.lua");
        assertTrue(asset.length > 0);
        assertNull(activity.readBytesFromAssets("platform/none.lua"));
        // Once a zip at this OBB path holds an entry, reads of that name return the OBB bytes
        // instead of the asset; a name found in neither source still reads as null.
        File obb = new File(activity.getObbDir(), "main.7309.com.drararix.g8tapandrid.obb");
        obb.getParentFile().mkdirs();
        // Closing the stream writes the zip's central directory; without it, the file could not be
        // opened as a zip when it is read back.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("platform/platform.lua"));
            zip.write("obb".getBytes());
        }
        assertArrayEquals("obb".getBytes(), activity.readBytesFromAssets("platform/platform.lua"));
        assertNull(activity.readBytesFromAssets("platform/none.lua"));

        // A sticky broadcast with level 50 of scale 100 reads back as 50 once idle() has delivered
        // it to the receiver.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals(50, activity.GetBatteryLevel());
    }

    @Test
    public void getRequestReplyAndFailureReachEngine() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/news", exchange -> {
            byte[] body = "hello engine".getBytes();
            // Any request with a query string gets 404 with the same body, so "?missing" drives
            // the failure path.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        try {
            launchGranted();
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/news";
            activity.DoGetRequest(url);
            // The reply reaches the engine asynchronously, so the test idles until the message
            // appears rather than checking once.
            idleUntil(() -> engineMessages().contains("GameMain.OnGetRequest(hello engine)"));
            activity.DoGetRequest(url + "?missing");
            idleUntil(() -> engineMessages().stream().anyMatch(m -> m.startsWith("GameMain.OnGetRequestFail(")));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            http.stop(0);
        }
    }

    @Test
    public void clipboard() throws InterruptedException {
        launchGranted();
        String[] read = {"not read"};
        // The read runs off the main thread; it returns null on an empty clipboard, and the
        // empty-clipboard toast appears only after idle().
        Thread gameThread = new Thread(() -> read[0] = activity.getTextFormClipBoard());
        gameThread.start();
        gameThread.join();
        assertNull(read[0]);
        idle();
        assertEquals("剪贴板为空", ShadowToast.getTextOfLatestToast());
        // After copying and idling, a read on the test thread returns the copied text.
        activity.copyToClipBoard("code 42");
        idle();
        assertEquals("code 42", activity.getTextFormClipBoard());
    }

    @Test
    public void dialogsAndPages() {
        launchGranted();
        // The positive button of the update dialog opens the given URL as an ACTION_VIEW intent.
        activity.popUpdateAlertView("Update", "New version", "OK", "Later", "https://example.com/apk");
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertView("https://example.com/apk", nextStarted());
        activity.openLink("https://example.com/home");
        assertView("https://example.com/home", nextStarted());

        // OpenBowser starts WebViewHelper with the URL in its intent; building that activity from
        // the intent makes the first content child, a WebView, load the URL.
        activity.OpenBowser("https://example.com/page");
        Intent page = nextStarted();
        assertEquals(WebViewHelper.class.getName(), page.getComponent().getClassName());
        WebViewHelper web = Robolectric.buildActivity(WebViewHelper.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/page", shadowOf(view).getLastLoadedUrl());

        // Both showing and closing the progress dialog take effect only after idle().
        activity.showProgress("Loading");
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        activity.closeProgress();
        idle();
        assertFalse(progress.isShowing());
    }

    /** The next started activity, skipping the start's permission request (its thread runs after 1 s). */
    private Intent nextStarted() {
        Intent intent;
        do {
            // Reads started activities in order, dropping those whose action is the permission
            // request, and returns the first one with any other action.
            intent = shadowOf(activity).getNextStartedActivity();
        } while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    private static void assertView(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
