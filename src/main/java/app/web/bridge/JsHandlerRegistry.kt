/*
 * Keeps, for each web view, a map from event name to a set of JS handler names. callHandlers
 * forwards data to every handler registered under a name across all web views. register creates
 * the inner map and set on first use. unregister drops a web view's whole entry. removeHandler
 * removes one handler or clears every handler under a name.
 */
package app.web.bridge

import com.jalroria.lib.wvsupport.BridgeWebView
import com.jalroria.lib.wvsupport.IWebView

object JsHandlerRegistry {
    val handlers = HashMap<IWebView, HashMap<String, HashSet<String>>>()

    fun callHandlers(name: String, data: String?) {
        for (entry in handlers) {
            val events = entry.value[name]
            if (events != null) {
                for (handle in events) {
                    // The data goes on as the page sent it, null as null: BridgeWebView's message
                    // carries it as a JSON string, escaped once.
                    entry.key.callJSHandler(handle, data)
                }
            }

        }
    }

    fun register(webView: IWebView, name: String, handle: String) {
        var events = handlers[webView]
        if (events == null) {
            events = HashMap()
            val callbackIds = HashSet<String>()
            callbackIds.add(handle)
            events[name] = callbackIds
            handlers[webView] = events
        } else {
            val callbackIds = events[name]
            if (callbackIds == null) {
                val callbackIds = HashSet<String>()
                callbackIds.add(handle)
                events[name] = callbackIds
            } else {
                // Being a set, it ignores a duplicate registration, so each handler is called once
                // per event.
                callbackIds.add(handle)
            }
        }
    }

    fun unregister(webView: BridgeWebView) {
        handlers.remove(webView)
    }

    fun removeHandler(webView: IWebView, name: String, callbackId: String?) {
        val events = handlers[webView]
        var callbackIds:HashSet<String>?
        if (events != null) {
            callbackIds = events[name]
            if (callbackIds != null) {
                if (callbackId != null) {
                    callbackIds!!.remove(callbackId)
                } else {
                    // A null callbackId empties the set but keeps the name's entry, so
                    // callHandlers finds it and calls nothing.
                    callbackIds!!.clear()
                }

            }

        }
    }
}
