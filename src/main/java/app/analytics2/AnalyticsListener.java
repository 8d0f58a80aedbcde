/*
 * Declares the callbacks an analytics provider receives: one init call, then screen, event,
 * exception and custom item tracking.
 */
package app.analytics2;

public interface AnalyticsListener {
	void init();
	void trackScreen(String screen);
	void trackCustom(String itemId, int count, boolean spent, String category, String label);
	void trackEvent(String category, String action, String label, long value);
	void trackException(Throwable e);
	void trackScreenView(String screen);
	void trackEventQueued(String category, String action, String label, long value);
}
