/*
 * Gives subclasses error and warning logging of a throwable's stack trace, gated by logLevel,
 * through Android's Log.
 */
package elvolia;

import android.util.Log;

public abstract class AbstractLogger {
    public int logLevel = Log.VERBOSE;

    public int logError(String s, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            return Log.e(s, Log.getStackTraceString(tr));
        }
        // Suppressed calls return -1 instead of Log's result.
        return -1;
    }

    public int logWarning(String s, Throwable tr) {
        if (logLevel <= Log.WARN) {
            return Log.w(s, Log.getStackTraceString(tr));
        }
        return -1;
    }
}
