// Stand-in for the Facebook SDK's entry, an attribution service that is not rebuilt here:
// it keeps the app context and writes its start to the device log (tag "FacebookSdk").
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
