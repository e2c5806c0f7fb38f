/*
 * Installs one shared instance as the default uncaught-exception handler and keeps the earlier
 * default in next.
 */
package shared;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught crash, then hands it on to the handler that was there before.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final ErrorReporter instance = new ErrorReporter();
    private Thread.UncaughtExceptionHandler next;

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // The guard stops a repeat call from storing this as next, which would make
        // uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            next = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e("ErrorReporter", "Crash in " + thread.getName(), error);
        // With no earlier handler the crash is only logged.
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }
}
