package com.jalroria.lib.statistic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics event: its id, a count (0 for a plain occurrence) and its parameters in the order
 * they were added.
 */
public final class Event {
    private final String eventId;
    private final int count;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public Event(String eventId, int count) {
        this.eventId = eventId;
        this.count = count;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParams(Map<String, ?> map) {
        params.putAll(map);
    }

    @Override
    public String toString() {
        return eventId + (count != 0 ? " x" + count : "") + " " + params;
    }
}
