package app.activity.tracker.bridge

/**
 * Answer to a bridge call: a result, or an error message with a code (0 when none is given).
 */
interface BridgeCallback {

    fun onSuccess(data: Any?)

    fun onError(message: String, code: Int)

    fun onError(message: String) = onError(message, 0)

    fun error(message: String) = onError(message, 0)

    fun onFail(message: String) = onError(message, 0)
}
