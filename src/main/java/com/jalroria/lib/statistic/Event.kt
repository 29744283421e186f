package com.jalroria.lib.statistic

/**
 * One analytics event: its id, a count (or event type) and named parameters.
 */
class Event(val eventId: String?, val count: Int?) {
    val params = LinkedHashMap<String, Any?>()

    fun addParam(key: String, value: Any?) {
        params[key] = value
    }

    fun addParams(map: Map<String, Any?>) {
        params.putAll(map)
    }
}
