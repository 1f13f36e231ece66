/*
 * Starts MainActivity with a deep link and checks what the attribution callback saves under
 * deeplinkAttribution and what it reports to the registered listener. delivered keeps maps and
 * error texts in the order they arrive.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.a2.one.iq2.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkAttributionTest {
    private final List<Object> delivered = new ArrayList<>();

    private final AttributionListener listener = new AttributionListener() {
        @Override
        public void onAttribution(Map<String, String> attribution) {
            delivered.add(attribution);
        }

        @Override
        public void onAttributionFailure(String error) {
            delivered.add(error);
        }
    };

    /**
     * Returns the saved attribution JSON, or null when nothing was saved.
     */
    private String open(String link) {
        Activity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("deeplinkAttribution", null);
    }

    @Test
    public void answerIsMergedIntoTheLinkSavedAndDelivered() {
        // A successful lookup yields the link itself plus each query parameter, and the saved text
        // is that same map written by JSONObject.
        AppsFlyerLib.getInstance().registerConversionListener(listener);
        String saved = open("game://open?campaign=spring&media=mail");
        assertEquals(Map.of("link", "game://open?campaign=spring&media=mail", "campaign", "spring", "media", "mail"),
                delivered.get(0));
        assertEquals(new JSONObject((Map<?, ?>) delivered.get(0)).toString(), saved);
    }

    @Test
    public void failureIsSavedAndReportedOnlyToAListener() {
        // conversionListener is static, so it is cleared first; without a listener, a failed
        // lookup saves nothing.
        AppsFlyerLib.getInstance().registerConversionListener(null);
        assertNull(open("game://open"));

        AppsFlyerLib.getInstance().registerConversionListener(listener);
        // With a listener, a link without query parameters saves just the link, with slashes
        // escaped as JSONObject writes them, and reports the error text.
        assertEquals("{\"link\":\"game:\\/\\/open\"}", open("game://open"));
        assertEquals(List.of("No attribution parameters in game://open"), delivered);
    }
}
