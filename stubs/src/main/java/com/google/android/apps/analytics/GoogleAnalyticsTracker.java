/*
 * Stand-in for the Google Analytics for Android (v1) tracker,
 * com.google.android.apps.analytics.GoogleAnalyticsTracker, which is not part of this build.
 * It sends nothing over the network: events and page views are queued per session and dispatch()
 * writes the queued hits to the Android log and empties the queue.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String accountId;

	/**
	 * Queued hits live only in memory and are lost with the process, unlike the real tracker,
	 * which keeps them in a local database until they are dispatched.
	 */
	private final List<String> pendingHits = new ArrayList<String>();

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String accountId, Context context) {
		this.accountId = accountId;
		Log.d(TAG, "session started for " + accountId + " by " + context.getClass().getName());
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		pendingHits.add("event " + category + "/" + action + "/" + label + " = " + value);
	}

	public synchronized void trackPageView(String page) {
		pendingHits.add("page view " + page);
	}

	/**
	 * Writes the queued hits to the log and empties the queue.
	 * 
	 * @return true if there was anything to dispatch
	 */
	public synchronized boolean dispatch() {
		if (pendingHits.isEmpty()) {
			return false;
		}
		for (String hit : pendingHits) {
			Log.i(TAG, "[" + accountId + "] " + hit);
		}
		pendingHits.clear();
		return true;
	}

	/**
	 * Ends the session. Hits not yet dispatched are dropped.
	 */
	public synchronized void stopSession() {
		Log.d(TAG, "session stopped for " + accountId + ", " + pendingHits.size() + " hits dropped");
		pendingHits.clear();
	}

}
