/*
 * Receives the outcome of a deep link lookup. On success it merges the returned entries into the
 * attribution map, saves the map as JSON under "deeplinkAttribution" and passes it to
 * AppsFlyerLib.deliverAttribution. On error it saves the existing data and reports the failure to
 * the static conversion listener. The context is held weakly, so saving is skipped once that
 * context has been collected.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkAttributionCallback
    implements DeepLinkLookup.Listener
{

    DeepLinkAttributionCallback(AppsFlyerLib appsFlyerLib, Map<String, String> attributionData, WeakReference<Context> contextRef)
    {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionData = attributionData;
        this.contextRef = contextRef;
    }

    @Override
    public final void onError(String error)
    {
        // With no conversion listener registered, an error neither saves nor reports anything.
        if (AppsFlyerLib.conversionListener != null)
        {
            saveDeeplinkAttribution(attributionData);
            AppsFlyerLib.conversionListener.onAttributionFailure(error);
        }
    }

    @Override
    public final void onSuccess(Map<String, String> map)
    {
        for (String key : map.keySet())
        {
            // Returned entries overwrite existing ones with the same key. For example, an existing
            // "a"="1" merged with a returned "a"="2" ends as "a"="2".
            attributionData.put(key, map.get(key));
        }

        saveDeeplinkAttribution(attributionData);
        AppsFlyerLib.deliverAttribution(attributionData);
    }

    private void saveDeeplinkAttribution(Map<String, String> map)
    {
        // If the context has been collected, the data is not persisted, but success delivery still
        // proceeds.
        if (contextRef.get() != null)
        {
            AppsFlyerLib.saveProperty(contextRef.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }

    private AppsFlyerLib appsFlyerLib;
    private Map<String, String> attributionData;
    private WeakReference<Context> contextRef;
}
