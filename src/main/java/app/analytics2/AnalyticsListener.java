package app.analytics2;

/**
 * Implemented by providers and by AnalyticsHub, which forwards each call to every provider.
 */
public interface AnalyticsListener {
	void init();
	void trackScreen(String screen);
	void trackCustom(String name, int index, boolean on, String value1, String value2);
	void trackEvent(String category, String action, String label, long value);
	void trackException(Throwable e);
	void trackScreenView(String screen);
	void trackEventQueued(String category, String action, String label, long value);
}
