// Stand-in for the Flurry analytics SDK's FlurryAgent (an outside service, not rebuilt), written from
// its callers (BaseApp, AnalyticsTracker): keeps what it is handed, so that a test can see the events,
// and logs each event with android.util.Log while logging is enabled.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** One logged event: its name and a copy of its parameters (empty when none were given). */
	public static final class Event {
		public final String name;
		public final Map<String, String> params;

		Event(String name, Map<String, String> params) {
			this.name = name;
			this.params = params;
		}

		@Override
		public String toString() {
			return name + (params.isEmpty() ? "" : " " + params);
		}
	}

	private static final String TAG = "FlurryAgent";
	private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	private static volatile String apiKey;
	private static volatile boolean logEnabled = true;

	private FlurryAgent() {
	}

	public static void init(Context context, String key) {
		apiKey = key;
		if (logEnabled)
			Log.i(TAG, "init " + key);
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void logEvent(String event) {
		record(new Event(event, Collections.<String, String>emptyMap()));
	}

	public static void logEvent(String event, Map<String, String> params) {
		// The caller reuses its map, so a copy is kept.
		record(new Event(event, params == null ? Collections.<String, String>emptyMap()
				: Collections.unmodifiableMap(new HashMap<String, String>(params))));
	}

	private static void record(Event e) {
		events.add(e);
		if (logEnabled)
			Log.i(TAG, "event " + e);
	}

	/** For tests: the key given to init, or null before it. */
	public static String getApiKey() {
		return apiKey;
	}

	/** For tests: the events logged so far, oldest first. */
	public static List<Event> getEvents() {
		synchronized (events) {
			return new ArrayList<Event>(events);
		}
	}

	/** For tests: forgets the events and the key. */
	public static void reset() {
		events.clear();
		apiKey = null;
		logEnabled = true;
	}
}
