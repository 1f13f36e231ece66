package com.aldatia.niceplayevent;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the platform SDK's event reporting (a sign-in and billing service, not rebuilt
 * here): it logs each event with its name, value and parameters.
 */
public class AldaTiaEvent {
    public AldaTiaEvent(Context context) {
    }

    public void logEvent(String name, Bundle params) {
        Log.i("AldaTiaEvent", name + " " + params);
    }

    public void logEvent(String name, long valueToSum, Bundle params) {
        Log.i("AldaTiaEvent", name + " " + valueToSum + " " + params);
    }
}
