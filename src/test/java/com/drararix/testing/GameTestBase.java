package com.drararix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.melveren.x3dgame.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.valroren.sdk.SuchGame;
import com.valroren.sdk.SuchGameSdkEngine;
import com.valroren.stub.AccountServer;
import com.valroren.utils.SGSharedUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Shared set-up for the tests: the account server stand-in on 127.0.0.1, the SDK's static state
 * reset between tests, MainActivity launched as the system would, and what reached the engine.
 */
public abstract class GameTestBase {

    protected static AccountServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetStatics() throws Exception {
        if (server == null) {
            server = AccountServer.start(0);
        }
        System.setProperty("suchgame.api.url", server.getBaseUrl());
        setStatic(SuchGame.class, "mInstance", null);
        SuchGameSdkEngine.getInstance().destroy();
        ((List<?>) getStatic(SGSharedUtils.class, "mUserAccountData")).clear();
        ((Map<?, ?>) getStatic(SGSharedUtils.class, "mCacheBuffer")).clear();
        // FileProvider keeps each authority's folders, which are new for every test.
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        ShadowLog.clear();
    }

    /**
     * MainActivity asks for its permissions from a thread a second after onCreate. The ask is
     * awaited here, so that it is over before the next test, whose platform layer it would reach.
     */
    @After
    public void awaitPermissionThreads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == MainActivity.class) {
                thread.join();
            }
        }
    }

    /** Grants the given permissions, then creates, starts and resumes MainActivity. */
    protected MainActivity launch(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        // Robolectric has no external storage of its own; the activity reads its OBB folder.
        ShadowEnvironment.addExternalDir("sdcard");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Launches with storage and phone granted, as after the start's permission request. */
    protected MainActivity launchGranted() {
        return launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (HTTP replies come from a worker thread). */
    protected static void idleUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each message that reached the engine, as "GameObject.Method(text)". */
    protected static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
