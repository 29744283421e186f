/*
 * Wraps a string-keyed map in a Serializable holder, which serializes only when the map and its
 * values are serializable themselves.
 */
package com.jalroria.app.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 用于集合类与序列化.
 */
public final class SerializableMap implements Serializable {
    private Map<String, ?> data;

    public final Map<String, Object> getData() {
        return (Map<String, Object>) data;
    }

    public final void setData(Map<String, ?> data) {
        this.data = data;
    }
}
