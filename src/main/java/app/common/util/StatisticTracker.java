package app.common.util;

import com.jalroria.lib.statistic.Event;

import java.util.Map;

import lib.statistic.StatisticAgent;

public final class StatisticTracker {

    private StatisticTracker() {
    }

    public static final StatisticTracker INSTANCE = new StatisticTracker();

    public final void trackEvent(String eventId, String key, String value) {
        Event event = new Event(eventId, 0);
        event.addParam(key, value);
        StatisticAgent.Companion.track(event);
    }

    public static /* synthetic */ void trackEventWithParams$default(StatisticTracker statisticTracker, String eventId, Map map, int mask, Object marker) {
        if ((mask & 2) != 0) {
            map = null;
        }
        statisticTracker.trackEventWithParams(eventId, map);
    }

    public final void trackEventWithParams(String eventId, Map<String, ? extends Object> map) {
        Event event = new Event(eventId, 0);
        if (map != null) {
            event.addParams(map);
        }
        StatisticAgent.Companion.track(event);
    }

    public final void trackEventWithCount(String eventId, int count, Map<String, ? extends Object> map) {
        Event event = new Event(eventId, count);
        if (map != null) {
            event.addParams(map);
        }
        StatisticAgent.Companion.track(event);
    }
}
