package app.bridge.event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Native-side events for the Flutter pages (upload status, practice start and end, ...): each is
 * handed, with its data, to every registered listener, on the sender's thread.
 */
class EventCenter private constructor() {

    fun interface EventListener {
        fun onEvent(name: String, data: Map<String, Any?>)
    }

    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun addListener(listener: EventListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
    }

    fun sendEvent(name: String, data: Map<String, Any?>) {
        for (listener in listeners) {
            listener.onEvent(name, data)
        }
    }

    fun send(name: String, data: Map<String, Any?>) = sendEvent(name, data)

    companion object {
        private val center = EventCenter()

        @JvmStatic
        fun getInstance() = center

        @JvmStatic
        fun instance() = center
    }
}
