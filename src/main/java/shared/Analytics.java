/*
 * Writes usage events as info lines in the Android log through one shared instance. Each line
 * reads "category / action" followed by the parameter map's toString. Event times a span with the
 * elapsed-realtime clock, which keeps counting through sleep and ignores wall-clock changes, and
 * reports it through the shared instance's logEvent.
 */
package shared;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Usage events, written to the Android log under the tag "Analytics".
 */
public class Analytics {
    public static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        Log.i(TAG, "Started for " + context.getPackageName());
    }

    public void logEvent(String category, String action) {
        // The short form logs an empty map, which prints as {}.
        logEvent(category, action, Collections.<String, Object>emptyMap());
    }

    public void logEvent(String category, String action, Map<String, ?> params) {
        Log.i(TAG, category + " / " + action + " " + params);
    }

    /** A timed event: start, then complete once with its outcome. */
    public static class Event {
        private final String category;
        private final String action;
        private long startTime;

        public Event(Context context, String category, String action) {
            this.category = category;
            this.action = action;
        }

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void complete(boolean success, Map<String, ?> params) {
            // start must run first, because while startTime is still 0 the duration counts from
            // boot. Example: start at 10000 ms and complete(true, …) at 10250 ms log "<action>
            // succeeded in 250 ms".
            instance.logEvent(category, action + (success ? " succeeded" : " failed")
                    + " in " + (SystemClock.elapsedRealtime() - startTime) + " ms", params);
        }
    }
}
