package com.jalroria.lib.statistic

/**
 * 统计事件：事件 id、类型（或次数）和附带参数
 */
class Event(val eventId: String, val eventType: Int) {
    val params: MutableMap<String, Any?> = LinkedHashMap()

    fun addParam(key: String, value: Any?) {
        params[key] = value
    }

    fun addParams(map: Map<String, Any?>) {
        params.putAll(map)
    }

    /** H5 上报的扩展数据，与参数放在一起 */
    fun addExt(ext: Map<String, Any?>) {
        params.putAll(ext)
    }

    override fun toString(): String = "Event(eventId=$eventId, eventType=$eventType, params=$params)"
}
