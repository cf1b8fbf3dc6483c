/*
 * Wraps a FirebaseAnalytics instance and logs each call as a "screen_view" event carrying the
 * given name under "screen_name".
 */
package com.renvidor.medical.drugs;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Records screen views with the analytics service.
 */
public class TrackViewFireBase {
    private final FirebaseAnalytics analytics;

    public TrackViewFireBase(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    public void trackView(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        // Each call logs one event.
        analytics.logEvent("screen_view", params);
    }
}
