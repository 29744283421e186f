/*
 * Wraps the statistics agent. Each method builds one Event from an id, a count and optional
 * parameters, then hands it to the agent's track call. The forms without a count send a count of
 * 0.
 */
package app.common.util;

import com.jalroria.lib.statistic.Event;

import java.util.Map;

import lib.statistic.StatisticAgent;

public final class StatisticTracker {

    private StatisticTracker() {
    }

    /**
     * Kept for the Java callers that go through the instance; every method is static, as the
     * Kotlin callers call them on the class.
     */
    public static final StatisticTracker INSTANCE = new StatisticTracker();

    /**
     * An event without parameters.
     */
    public static void trackEvent(String eventId) {
        trackEventWithParams(eventId, null);
    }

    public static void trackEvent(String eventId, String key, String value) {
        // A single key/value pair is attached, with the count fixed at 0.
        Event event = new Event(eventId, 0);
        event.addParam(key, value);
        StatisticAgent.Companion.track(event);
    }

    public static /* synthetic */ void trackEventWithParams$default(StatisticTracker statisticTracker, String eventId, Map map, int mask, Object marker) {
        // Only bit 2 of mask is checked, and it drops the map to null. The id has no default, and
        // the marker is ignored.
        if ((mask & 2) != 0) {
            map = null;
        }
        trackEventWithParams(eventId, map);
    }

    public static void trackEventWithParams(String eventId) {
        // Mask 2 makes the default helper null the map, so the result matches passing null
        // directly.
        trackEventWithParams$default(INSTANCE, eventId, null, 2, null);
    }

    public static void trackEventWithParams(String eventId, Map<String, ? extends Object> map) {
        Event event = new Event(eventId, 0);
        // A null map sends the event with no parameters instead of failing.
        if (map != null) {
            event.addParams(map);
        }
        StatisticAgent.Companion.track(event);
    }

    public static void trackEventWithCount(String eventId, int count, Map<String, ? extends Object> map) {
        // The caller's count goes straight into the Event, where the other forms pass 0.
        Event event = new Event(eventId, count);
        if (map != null) {
            event.addParams(map);
        }
        StatisticAgent.Companion.track(event);
    }
}
