package com.appsflyer;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the attribution SDK, an ad service that is not rebuilt here. It looks a deep link
 * up with DeepLinkLookup, hands the answer to DeepLinkAttributionCallback and keeps what that
 * saves in the app's SharedPreferences.
 */
public class AppsFlyerLib {
    static AttributionListener conversionListener;

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void registerConversionListener(AttributionListener listener) {
        conversionListener = listener;
    }

    /**
     * Starts the attribution of a link that opened the app.
     */
    public void openDeepLink(Context context, Uri link) {
        Map<String, String> data = new HashMap<>();
        data.put("link", link.toString());
        DeepLinkLookup.lookup(link, new DeepLinkAttributionCallback(this, data, new WeakReference<>(context)));
    }

    static void saveProperty(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    static void deliverAttribution(Map<String, String> attribution) {
        if (conversionListener != null)
            conversionListener.onAttribution(attribution);
    }
}
