/*
 * Queues analytics work as intents to an IntentService so tracking calls run off the caller's
 * thread. Static helpers build intents keyed by action strings and extras. onHandleIntent matches
 * the action and then records an event, updates device info, queues a pending event, or stops or
 * restarts the timers. Each recorded event reschedules two main-looper runnables one second out.
 * The first flushes pending events only when 30 seconds have passed since its last send, and the
 * second resets the session only when 5 minutes have passed since its last reset; both times are
 * kept in static timestamps shared by every instance.
 */
package com.valsatec.go90.enterprise.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valsatec.go90.enterprise.Go90Application;
import com.valsatec.go90.enterprise.events.Analytics;
import com.valsatec.go90.enterprise.events.EventFactory;
import com.valsatec.go90.enterprise.util.Logger;

import javax.inject.Inject;

/**
 * Every action runs on the IntentService worker thread, one intent at a time, in arrival order.
 * The two handlers are shared by all instances and post to the main looper, not to that
 * worker.
 */
public class BIEventsIntentService extends IntentService {
    private static final String logTag = BIEventsIntentService.class.getSimpleName();
    private static final String packageName = BIEventsIntentService.class.getCanonicalName();
    /**
     * Action names append the suffix straight onto the canonical class name with no separator,
     * while the extra keys below use a dot. onHandleIntent compares against these same constants,
     * so a builder and its branch must share one.
     */
    private static final String updateDeviceInfoAction = packageName + "Update_DeviceInfo";
    private static final String sendBIEventAction = packageName + "Send_BIEvent";
    private static final String addPendingEventAction = packageName + "Add_Pending_Event_To_Queue";
    private static final String cancelCallbacksAction = packageName + "Cancel_Callbacks";
    private static final String resumeCallbacksAction = packageName + "Resume_Callbacks";

    private static final String typeExtra = packageName + ".type";
    private static final String nameExtra = packageName + ".name";
    private static final String jsonExtra = packageName + ".json";

    /**
     * Zero means the first flush check always passes. Both timestamps are static, so the rate
     * limit spans service instances.
     */
    private static long lastMetricFlushTime = 0;
    private static long lastSessionResetTime = 0;
    @Inject
    Analytics biEventTracker;
    @Inject
    EventFactory biEventSender;
    private static final Handler flushHandler = new Handler(Looper.getMainLooper());
    private static final Handler resetHandler = new Handler(Looper.getMainLooper());
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            //flush BI events at most every 30 seconds
            if (System.currentTimeMillis() >= lastMetricFlushTime + 1000 * 30) {
                // Example: with the last flush at 0 s and an event at 10 s, the run at 11 s sees
                // 11 < 30 and sends nothing; an event at 40 s runs at 41 s and sends.
                biEventSender.sendEvents(biEventTracker.getPendingEvents(), false);
                lastMetricFlushTime = System.currentTimeMillis();
            }
        }
    };
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            //reset bi session at most every 5 minutes
            if (System.currentTimeMillis() >= lastSessionResetTime + 1000 * 60 * 5) {
                biEventTracker.resetSession();
                lastSessionResetTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Injection happens in the constructor, before any intent is handled, so both injected fields
     * are set before the runnables or handlers use them.
     */
    public BIEventsIntentService() {
        super(logTag);
        Go90Application.getInstance().getComponent().inject(this);
    }

    public void cancelBICallbacks() {
        Logger.debug(logTag, "cancelBICallbacks()");
        // Sends pending events immediately, without the runnable's 30-second check, and resets the
        // session without the 5-minute check.
        biEventSender.sendEvents(biEventTracker.getPendingEvents(), true);
        biEventTracker.resetSession();

        // A null token removes every callback and message on each handler, including runnables
        // posted by other instances, since the handlers are static.
        flushHandler.removeCallbacksAndMessages(null);
        resetHandler.removeCallbacksAndMessages(null);
    }

    public void resumeBICallbacks() {
        Logger.debug(logTag, "resumeBICallbacks()");
        // Uses delays of 30 000 ms and 300 000 ms, longer than the one-second delays used after
        // each event.
        flushHandler.postDelayed(flushRunnable, 1000 * 30);//30 second delay
        resetHandler.postDelayed(resetRunnable, 1000 * 60 * 5);//5 minute delay
    }

    /**
     * Uses the application instance as the Context, for callers that hold none.
     */
    public static void sendBIEvent(String type, String name, String json) {
        enqueueBIEvent(Go90Application.getInstance(), type, name, json);
    }

    public static void enqueueBIEvent(Context context, String type, String name, String json) {
        Intent intent = new Intent(context, BIEventsIntentService.class);
        intent.setAction(sendBIEventAction);
        intent.putExtra(typeExtra, type);
        intent.putExtra(nameExtra, name);
        intent.putExtra(jsonExtra, json);
        context.startService(intent);
    }

    public static void enqueuePendingEvent(Context context) {
        Intent intent = new Intent(context, BIEventsIntentService.class);
        intent.setAction(addPendingEventAction);
        context.startService(intent);
    }

    public static void cancelCallbacks(Context context) {
        Intent intent = new Intent(context, BIEventsIntentService.class);
        intent.setAction(cancelCallbacksAction);
        context.startService(intent);
    }

    public static void resumeCallbacks(Context context) {
        Intent intent = new Intent(context, BIEventsIntentService.class);
        intent.setAction(resumeCallbacksAction);
        context.startService(intent);
    }

    public static void updateDeviceInfo(Context context) {
        Intent intent = new Intent(context, BIEventsIntentService.class);
        intent.setAction(updateDeviceInfoAction);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, or an action matching no constant, is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (sendBIEventAction.equals(action)) {
                dispatchBIEvent(intent.getStringExtra(typeExtra), intent.getStringExtra(nameExtra), intent.getStringExtra(jsonExtra));
            } else if (cancelCallbacksAction.equals(action)) {
                cancelBICallbacks();
            } else if (resumeCallbacksAction.equals(action)) {
                resumeBICallbacks();
            } else if (updateDeviceInfoAction.equals(action)) {
                biEventTracker.updateDeviceInfo();
            } else if (addPendingEventAction.equals(action)) {
                biEventTracker.addPendingEventToQueue();
            }
        }
    }

    private void dispatchBIEvent(String type, String name, String json) {
        //reschedule flush one second after the latest event
        flushHandler.removeCallbacks(flushRunnable);
        flushHandler.postDelayed(flushRunnable, 1000);
        //reschedule reset one second after the latest event
        resetHandler.removeCallbacks(resetRunnable);
        resetHandler.postDelayed(resetRunnable, 1000);

        // Types are matched by exact string. Any other type still reschedules the timers above but
        // records nothing, and app-open events drop the name.
        if (type.equals("oncue.app.metric-MetricEvent-2.0.1")) {
            biEventTracker.trackMetricEvent(name, json);
        } else if (type.equals("oncue.app.playback-PlaybackEvent-2.0.3")) {
            biEventTracker.trackPlaybackEvent(name, json);
        } else if (type.equals("oncue.app.appopen-AppOpenEvent-2.0.2")) {
            biEventTracker.trackAppOpenEvent(json);
        } else if (type.equals("oncue.app.ui-UIEvent-2.0.1")) {
            biEventTracker.trackUiEvent(name, json);
        }

    }
}
