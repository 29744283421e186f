/*
 * Callback interface that delivers a single result of any object type.
 */
package app.bridge2;

public interface BridgeResultCallback {

    void accept(Object result);
}
