/*
 * Checks that scheduling calls on the activity become posted notifications through the bound
 * PushService. Delays are passed by advancing Robolectric's main-looper clock, and posted
 * notifications are read from the shadow NotificationManager. Because NotificationHelper's static
 * "ready" flag and "kept" list outlive a single test, both are reset before each one, and a fresh
 * PushService supplies the binder. Tests either register that binder so the activity connects at
 * launch, or deliver it by hand through the activity's static connection to check that calls made
 * before connecting are sent afterwards.
 */
package com.drararix.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.drararix.testing.GameTestBase;
import com.drararix.x3dgame.lib.NotificationHelper;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local notifications through the bound PushService, with the clock moved on. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends GameTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName name = new ComponentName(app, PushService.class);
    /**
     * A new binder for each test, taken from the created service's onBind.
     */
    private IBinder binder;

    @Before
    public void resetHelper() throws Exception {
        setStatic(NotificationHelper.class, "ready", false);
        ((List<?>) getStatic(NotificationHelper.class, "kept")).clear();
        // create() runs the service's onCreate before onBind, so the binder comes from a fully
        // set-up service.
        binder = Robolectric.buildService(PushService.class).create().get().onBind(null);
    }

    private static void advance(int seconds) {
        // Advances the main looper's clock, running every delayed task that falls due within the
        // given number of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Notification shown(int id) {
        // Returns null while nothing has been posted under id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void scheduledNotificationShowsAfterItsDelay() {
        // Registering the binder makes the activity's bindService at launch connect to this
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        launchGranted();
        // With a 5000 ms delay, nothing is posted at 4 s and the notification is present at 6 s.
        activity.scheduleNotification(7, 5000, "title", "content", 1);
        activity.readyForNotificationService();
        advance(4);
        assertNull(shown(7));
        advance(2);
        assertEquals("title", shown(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("content", shown(7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void unscheduledNotificationsNeverShow() {
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        launchGranted();
        // Both notifications are due after 5 s; unscheduling id 7 means only id 8 is present at 6
        // s.
        activity.scheduleNotification(7, 5000, "a", "a", 0);
        activity.scheduleNotification(8, 5000, "b", "b", 0);
        activity.unscheduleNotification(7);
        advance(6);
        assertNull(shown(7));
        assertEquals("b", shown(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        activity.scheduleNotification(9, 1000, "c", "c", 0);
        activity.scheduleNotification(10, 2000, "d", "d", 0);
        // Cancels both pending notifications, so neither has been posted 3 s later, even though
        // their 1 s and 2 s delays have both passed.
        activity.unscheduleAllNotifications();
        advance(3);
        assertNull(shown(9));
        assertNull(shown(10));
    }

    @Test
    public void callsBeforeBindingAreSentOnceBound() throws Exception {
        // No binder is registered here, so the activity launches without a connected service.
        launchGranted();
        activity.scheduleNotification(7, 1000, "kept", "kept", 0);
        activity.readyForNotificationService();
        // 2 s exceeds the 1 s delay, yet nothing is shown while the service is unconnected.
        advance(2);
        assertNull(shown(7));
        ((ServiceConnection) getStatic(X3DGameActivity.class, "mPushServiceConnection")).onServiceConnected(name, binder);
        advance(2);
        assertEquals("kept", shown(7).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
