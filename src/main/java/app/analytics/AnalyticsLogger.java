/*
 * Sends Flurry events, turning a flat key, value, key, value list of strings into a parameter map.
 */
package app.analytics;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {

    /**
     * Pairs entries by index: ("a","1","b") runs the loop 3/2 = 1 time and gives {a=1}, so a
     * trailing odd key is dropped, and a repeated key keeps its later value.
     */
    public static Map<String, String> toParamMap(String... paramPairs) {

        if (paramPairs == null || paramPairs.length == 0) {
            return Collections.emptyMap();
        }

        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < (paramPairs.length / 2); ++i) {
            int idx = 2 * i;
            params.put(paramPairs[idx], paramPairs[idx + 1]);
        }
        return params;
    }

    /**
     * A null or empty params array logs the bare event name.
     */
    public static void logEvent(String event, String... params) {
        if (params == null || params.length == 0) {
            FlurryAgent.logEvent( event );
            return;
        }

        FlurryAgent.logEvent( event, toParamMap( params));

    }
}
