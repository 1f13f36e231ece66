package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the attribution SDK's conversion listener (an ad service, not rebuilt here).
 */
public interface AttributionListener {
    void onAttribution(Map<String, String> attribution);

    void onAttributionFailure(String error);
}
