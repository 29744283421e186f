/*
 * Provides a shared instance whose single method has an empty body, so calling it has no effect.
 */
package app.common.util;

final public class NoOpHelper {

    public final static NoOpHelper instance = new NoOpHelper();

    public final void doNothing() {}
}
