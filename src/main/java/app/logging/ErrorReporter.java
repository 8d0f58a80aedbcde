/*
 * Logs exceptions and messages, and outside development builds forwards them to registered
 * analytics listeners, once per distinct stack trace. In development builds, handle rethrows
 * errors that ask for notification. Failures inside a listener are fed back through handle without
 * notification.
 */
package app.logging;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import app.analytics2.AnalyticsListener;
import app.log.Log;
import app.platform2.PlatformUtils;
import app.platform3.Platform;
import app.settings2.SettingsFlags;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Arrays;

public class ErrorReporter {
	public static ObjectMap<String, AnalyticsListener> listeners = new ObjectMap<>();
	/**
	 * Stack trace hashes already sent. Nothing here clears the set, so each trace goes out at most
	 * once per process.
	 */
	public static ObjectSet<Integer> reportedHashes = new ObjectSet<>();

	public static void handle(Throwable exception, boolean notify) {
		try {
			exception.printStackTrace();
			logError(exception);
			if (notify && !PlatformUtils.isDevelopment()) notifyListeners(exception);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The rethrow sits outside the try, so the catch above cannot swallow it.
		if (PlatformUtils.isDevelopment() && notify) {
			if (exception instanceof RuntimeException) {
				throw ((RuntimeException) exception);
			} else {
				throw new RuntimeException("Logged Error:", exception);
			}
		}
	}

	public static void logError(Throwable exception) {
		// Release WebGL builds log at info level; every other case logs as an error.
		if (SettingsFlags.isRelease() && getApplicationType() == Application.ApplicationType.WebGL) {
			Log.info(exception.getMessage(), formatException(exception));
		} else {
			Log.error(exception.getMessage(), formatException(exception), false);
		}
	}

	public static void notifyListeners(Throwable exception) {
		// Example: two exceptions thrown at the same line with different messages share a trace
		// hash, so only the first reaches the listeners.
		int hash = Arrays.hashCode(exception.getStackTrace());

		// each distinct stack trace is only reported once
		if (reportedHashes.contains(hash)) return;
		reportedHashes.add(hash);

		ObjectMap.Values<AnalyticsListener> liter = listeners.values();
		liter.iterator();
		while (liter.hasNext()) {
			AnalyticsListener listener = liter.next();
			notifyListener(exception, listener);
		}
	}

	public static void logMessage(String message, boolean notify) {
		try {
			Log.error("ERROR", message, notify);
			// The new exception's trace comes from here, so repeated messages from one call site
			// are sent only once.
			if (notify && !PlatformUtils.isDevelopment()) notifyListeners(new RuntimeException(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void notifyListener(Throwable exception, AnalyticsListener listener) {
		try {
			listener.trackException(exception);
		} catch (Exception e) {
			// notify is false so that a failing listener cannot re-enter notifyListeners or
			// trigger a development rethrow.
			handle(e, false);
		}
	}

	public static Application.ApplicationType getApplicationType() {
		// Before the application starts, this reports Desktop.
		if (Gdx.app == null) return Application.ApplicationType.Desktop;
		return Gdx.app.getType();
	}

	public static String formatException(Throwable throwable) {
		if (throwable == null) return "";
		String threadName = null;
		if (Platform.getInstance() != null) {
			threadName = Platform.getInstance().getThreadName();
		}
		StringBuilder sb = new StringBuilder("Exception in thread \"" + threadName + "\" " + throwable.getClass().toString() + ": " + throwable.getMessage() + "\r\n");
		StackTraceElement[] elements = throwable.getStackTrace();
		for (StackTraceElement element : elements) {
			sb.append("at ");
			sb.append(element);
			sb.append("\r\n");
		}
		return sb.toString();
	}

}
