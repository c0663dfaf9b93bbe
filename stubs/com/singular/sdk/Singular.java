// Stand-in for the Singular SDK, an attribution service that is not rebuilt here:
// it writes the session changes and each event to the device log (tag "Singular").
package com.singular.sdk;

import android.util.Log;

public class Singular {
    private static final String TAG = "Singular";

    public static void onActivityResumed() {
        Log.i(TAG, "session resumed");
    }

    public static void onActivityPaused() {
        Log.i(TAG, "session paused");
    }

    public static void event(String name) {
        Log.i(TAG, "event " + name);
    }
}
