package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$2
    implements p.b
{

    AppsFlyerLib$2(AppsFlyerLib appsflyerlib, Map map, WeakReference weakreference)
    {
        appsFlyerLib = appsflyerlib;
        attributionData = map;
        contextRef = weakreference;
    }

    @Override
    public final void onError(String s)
    {
        // With no conversion listener registered, an error is ignored and nothing is saved.
        if (AppsFlyerLib.conversionListener != null)
        {
            // The attribution gathered so far is stored before the failure is reported.
            saveDeeplinkAttribution(attributionData);
            AppsFlyerLib.conversionListener.onAttributionFailure(s);
        }
    }

    @Override
    public final void onSuccess(Map<String, String> map)
    {
        // Keys in the callback map overwrite matching keys already in the attribution map.
        for (String s : map.keySet())
        {
            attributionData.put(s, map.get(s));
        }

        saveDeeplinkAttribution(attributionData);
        AppsFlyerLib.access$9800(attributionData);
    }

    private void saveDeeplinkAttribution(Map<String, String> map)
    {
        // The context is held weakly. If it has been collected, nothing is stored.
        if (contextRef.get() != null)
        {
            String s = (new JSONObject(map)).toString();
            AppsFlyerLib.access$9400((Context)contextRef.get(), "deeplinkAttribution", s);
        }
    }

    private AppsFlyerLib appsFlyerLib;
    private Map attributionData;
    private WeakReference contextRef;
}
