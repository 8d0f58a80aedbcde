/*
 * Every method ends in info or error. Each writes through Gdx.app once the libGDX application
 * exists, and to standard output or standard error before. Only error can also forward to
 * remoteLogger, and only when notify is set.
 */
package app.log;

import app.analytics2.AnalyticsListener;

import com.badlogic.gdx.Gdx;

/** Logging through libGDX's application log (standard output before it exists). */
public final class Log {

    /** Receives errors logged with notify set. */
    public static AnalyticsListener remoteLogger;

    private Log() {
    }

    public static void setRemoteLogger(AnalyticsListener logger) {
        remoteLogger = logger;
    }

    public static void info(String tag, String message) {
        if (Gdx.app != null) Gdx.app.log(tag, message);
        else System.out.println(tag + ": " + message);
    }

    public static void info(String tag, Object message) {
        // String.valueOf turns a null message into "null".
        info(tag, String.valueOf(message));
    }

    public static void info(String tag, String message, Throwable exception) {
        if (Gdx.app != null) Gdx.app.log(tag, message, exception);
        else System.out.println(tag + ": " + message + " " + exception);
    }

    public static void message(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message, boolean notify) {
        // Warnings are logged at error level and can be forwarded like errors.
        error(tag, message, notify);
    }

    public static void error(String tag, String message, boolean notify) {
        error(tag, message, null, notify);
    }

    public static void error(String tag, String message, Throwable exception, boolean notify) {
        if (Gdx.app != null) {
            if (exception == null) Gdx.app.error(tag, message);
            else Gdx.app.error(tag, message, exception);
        } else {
            System.err.println(tag + ": " + message + (exception == null ? "" : " " + exception));
        }
        if (notify && remoteLogger != null) {
            // With no exception, one is made from the text: error("Net", "timeout", true) forwards
            // a RuntimeException with message "Net: timeout". Nothing is forwarded while
            // remoteLogger is unset.
            remoteLogger.trackException(exception != null ? exception : new RuntimeException(tag + ": " + message));
        }
    }
}
