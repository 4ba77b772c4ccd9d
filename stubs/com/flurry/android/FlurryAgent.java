// Stand-in for the Flurry analytics SDK (not served by any registry). Nothing is sent anywhere:
// the events and errors it is given are kept in memory, where a test can read them.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

    /** One logged event: its name and its parameters (empty when none were given). */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

    private FlurryAgent() {
    }

    public static void logEvent(String name) {
        events.add(new Event(name, Collections.<String, String>emptyMap()));
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, params));
    }

    public static void onError(String errorId, String message, Throwable throwable) {
        errors.add(errorId + ": " + message);
    }

    public static void onEndSession(Context context) {
    }

    public static List<Event> getEvents() {
        return events;
    }

    public static List<String> getErrors() {
        return errors;
    }

    public static class Builder {
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
