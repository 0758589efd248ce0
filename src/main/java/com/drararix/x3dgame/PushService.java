/*
 * Shows delayed local notifications from a long-lived service. schedule posts a Runnable to a
 * main-thread Handler and keeps it in pending under its notification id, so unschedule and
 * unscheduleAll can cancel it before it fires. onCreate registers the notification channel on
 * Android 8 and later, and builder() targets that channel there. onStartCommand moves the service
 * to the foreground with an ongoing notification. Scheduled notifications live only in this
 * process's memory.
 */
package com.drararix.x3dgame;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the game's local notifications when their delay has passed. Started, it runs in the
 * foreground; bound, NotificationHelper reaches it through LocalBinder.
 */
public class PushService extends Service {

    private static final String TAG = "PushService";
    private static final String CHANNEL_ID = "x3dgame";
    /**
     * Scheduled notifications share this id space, so a caller id equal to Integer.MAX_VALUE would
     * replace the ongoing foreground notification.
     */
    private static final int FOREGROUND_ID = Integer.MAX_VALUE;

    /**
     * Delayed shows run on the main thread, whatever thread called schedule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds only notifications not yet shown, keyed by id, so they can be cancelled.
     */
    private final Map<Integer, Runnable> pending = new HashMap<Integer, Runnable>();

    public class LocalBinder extends Binder {
        public PushService getService() {
            return PushService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: " + (intent == null ? null : intent.getStringExtra("Name")));
        startForeground(FOREGROUND_ID, builder().setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true).build());
        // The service is not recreated after being killed, and the in-memory pending shows are
        // lost with it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** Shows the notification after millis, replacing one still pending under the same id. */
    public void schedule(final int id, int millis, final String title, final String content, final int priority) {
        // Cancelling first means two posts under one id never both fire.
        unschedule(id);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Removing before notify keeps pending limited to shows that have not run.
                pending.remove(id);
                manager().notify(id, builder().setContentTitle(title)
                        .setContentText(content).setPriority(priority).setAutoCancel(true).build());
            }
        };
        pending.put(id, show);
        handler.postDelayed(show, millis);
    }

    public void unschedule(int id) {
        // remove both forgets the entry and yields the runnable to cancel.
        handler.removeCallbacks(pending.remove(id));
    }

    public void unscheduleAll() {
        for (Runnable show : pending.values()) {
            handler.removeCallbacks(show);
        }
        pending.clear();
    }

    private NotificationManager manager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private Notification.Builder builder() {
        // Before Android 8 the builder takes no channel, matching onCreate, which creates one only
        // from that version on.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        return builder.setSmallIcon(android.R.drawable.stat_notify_chat);
    }
}
