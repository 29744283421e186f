package app.activity.tracker.bridge

/**
 * One call to a bridge module: the module name it was sent to, the method and its parameters.
 */
data class BridgeRequest(
    val moduleName: String,
    val method: String,
    val params: Map<String, Any>?
)
