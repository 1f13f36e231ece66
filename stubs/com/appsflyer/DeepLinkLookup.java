package com.appsflyer;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the attribution server's deep-link lookup (an ad service, not rebuilt here): it
 * answers from the link's own query parameters, and fails for a link that has none.
 */
final class DeepLinkLookup {
    interface Listener {
        void onSuccess(Map<String, String> answer);

        void onError(String error);
    }

    static void lookup(Uri link, Listener callback) {
        Map<String, String> answer = new HashMap<>();
        for (String name : link.getQueryParameterNames())
            answer.put(name, link.getQueryParameter(name));
        if (answer.isEmpty())
            callback.onError("No attribution parameters in " + link);
        else
            callback.onSuccess(answer);
    }
}
