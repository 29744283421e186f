/*
 * Builds an instance of a given class; any creation failure is thrown to the caller.
 */
package app.router.core;

public interface ObjectFactory {
	<T> T create(Class<T> clazz) throws Exception;
}
