/*
 * Fans analytics calls out to every registered AnalyticsListener while also being a listener
 * itself. A listener added after init has run is initialised immediately. Each forwarding loop
 * catches exceptions per listener and hands them to ErrorReporter, so one failing provider does
 * not stop the others. Most calls return early unless SettingsFlags.isRelease() is true.
 */
package app.analytics2;

import app.logging.ErrorReporter;
import app.log.Log;
import app.settings2.SettingsFlags;
import com.badlogic.gdx.utils.Array;

/** Coordinates multiple analytics providers. */
public class AnalyticsHub implements AnalyticsListener {
	public final Array<AnalyticsListener> listeners;
	public boolean initialised;
	public String userId;

	public AnalyticsHub(AnalyticsListener... initialListeners) {
		this.listeners = new Array<AnalyticsListener>();
		if(initialListeners != null) {
			for(var listener : initialListeners) {
				addListener(listener);
			}
		}
		// The hub registers itself with Log as soon as it is constructed, before init has run.
		Log.setRemoteLogger(this);
	}

	public void addListener(AnalyticsListener listener) {
		if(listener == null) return;
		// contains with true compares by identity, so equal but distinct listeners are both kept;
		// rejecting the hub itself stops it from forwarding calls to itself.
		if(listeners.contains(listener, true) || listener == this) return;
		listeners.add(listener);
		if(initialised) {
			try {
				listener.init();
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
			if(initialised) Log.warn("AnalyticsManager", "Already initialised when adding new Analytics object", false);
		}
	}

	@Override public void init() {
		// A repeated call only warns; every listener still receives init again.
		if(initialised) Log.warn("AnalyticsManager", "Already initialised - trying to reinitialise", false);
		for(var instance : listeners) {
			try {
				instance.init();
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
		initialised = true;
	}

	@Override public void trackEvent(String category, String action, String label, long value) {
		if(!SettingsFlags.isRelease()) return;
		for(var instance : listeners) {
			try {
				instance.trackEvent(category, action, label, value);				
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
	}

	/** Remembers the id of the user that was loaded last. */
	public void recordUser(String userId) {
		this.userId = userId;
	}

	public void trackAdvertClick(String advertId, String advertName) {
		// For advertId "42" and advertName "Banner" the label is "42-Banner" with value 0, sent
		// through the queued path.
		trackEventQueued("advert", "click", advertId + "-" + advertName, 0);
	}

	@Override public void trackEventQueued(String category, String action, String label, long value) {
		if(!SettingsFlags.isRelease()) return;
		for(var instance : listeners) {
			try {
				instance.trackEventQueued(category, action, label, value);
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
	}

	@Override public void trackScreen(String screen) {
		if(!SettingsFlags.isRelease()) return;
		for(var instance : listeners) {
			try {
				instance.trackScreen(screen);				
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
	}

	/**
	 * Unlike the other tracking methods, this one forwards even when SettingsFlags.isRelease() is
	 * false.
	 */
	@Override public void trackScreenView(String screen) {
		for(var instance : listeners) {
			try {
				instance.trackScreenView(screen);				
			} catch (Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
	}

	@Override public void trackException(Throwable e) {
		if(!SettingsFlags.isRelease()) return;
		for(var instance : listeners) {
			try {
				instance.trackException(e);
			} catch(Exception e1) {
				// Passes false as the second argument, where the other methods pass true.
				ErrorReporter.handle(e1, false);
			}
		}
	}

	@Override public void trackCustom(String itemId, int count, boolean spent, String category, String label) {
		if(!SettingsFlags.isRelease()) return;
		for(var instance : listeners) {
			try {
				instance.trackCustom(itemId, count, spent, category, label);
			} catch(Exception e) {
				ErrorReporter.handle(e, true);
			}
		}
	}
}
