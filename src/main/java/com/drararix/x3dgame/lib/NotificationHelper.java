/*
 * Forwards the engine's notification requests to a bound PushService, or queues them until one is
 * bound. Each request becomes a Runnable: send runs it at once when a service is held, and
 * otherwise adds it to kept. readyForNotificationService sets ready and drains kept if a service
 * is present. A later setNotificationService drains again when ready is set, so queued calls
 * survive a bind that arrives after the ready signal.
 */
package com.drararix.x3dgame.lib;

import android.content.ComponentName;
import android.os.IBinder;
import android.util.Log;

import com.drararix.x3dgame.PushService;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's way to PushService. Calls made while the service is not bound are kept and sent
 * by readyForNotificationService once it is.
 */
public class NotificationHelper {

    private static final String TAG = "NotificationHelper";
    private static PushService service;
    /**
     * Once set it stays true; it only decides whether a newly bound service drains kept at once.
     */
    private static boolean ready;
    private static final List<Runnable> kept = new ArrayList<Runnable>();
    private static String foregroundProcName;
    private static int foregroundProcPid;

    /** Keeps the bound service, or drops it when binder is null. */
    public static void setNotificationService(ComponentName name, IBinder binder) {
        Log.d(TAG, "setNotificationService: " + name);
        // binder must be a PushService.LocalBinder, or the cast throws.
        service = binder == null ? null : ((PushService.LocalBinder) binder).getService();
        if (ready) {
            readyForNotificationService();
        }
    }

    public static void setForgroundProcName(String name) {
        foregroundProcName = name;
    }

    public static void setForgroundProcPid(int pid) {
        foregroundProcPid = pid;
    }

    public static void scheduleNotification(final int notifyId, final int millis, final String title, final String content, final int priority) {
        send(new Runnable() {
            @Override
            public void run() {
                service.schedule(notifyId, millis, title, content, priority);
            }
        });
    }

    public static void unscheduleNotification(final int notifyId) {
        send(new Runnable() {
            @Override
            public void run() {
                service.unschedule(notifyId);
            }
        });
    }

    public static void unscheduleAllNotifications() {
        send(new Runnable() {
            @Override
            public void run() {
                service.unscheduleAll();
            }
        });
    }

    /** Sends the kept calls, now or as soon as the service is bound. */
    public static void readyForNotificationService() {
        ready = true;
        if (service != null) {
            // Runs in call order, so a schedule followed by an unschedule of the same id ends
            // cancelled.
            for (Runnable call : kept) {
                call.run();
            }
            kept.clear();
        }
    }

    public static void unbindService() {
        // From here on, calls go to kept until a new service is set; ready stays as it was.
        service = null;
    }

    private static void send(Runnable call) {
        if (service != null) {
            call.run();
        } else {
            kept.add(call);
        }
    }
}
