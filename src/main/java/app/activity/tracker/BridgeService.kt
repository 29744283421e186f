package app.activity.tracker

import app.activity.tracker.bridge.BridgeCallback
import app.activity.tracker.bridge.BridgeRequest

/**
 * A native module that Flutter or the web page calls by name (registered with the router under
 * its module name). Callers use [call]; a module implements [handle] or [execute].
 */
interface BridgeService {

    fun call(request: BridgeRequest, callback: BridgeCallback) = handle(request, callback)

    fun handle(request: BridgeRequest, callback: BridgeCallback) = execute(request, callback)

    fun execute(request: BridgeRequest, callback: BridgeCallback) = callback.onError("method not supported!")
}
