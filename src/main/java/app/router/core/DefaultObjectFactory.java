/*
 * Creates an object for a class, using an instance from ServiceLookup if one is found and
 * otherwise calling the class's no-argument constructor.
 */
package app.router.core;

import app.router.util.ServiceLookup;

public class DefaultObjectFactory implements ObjectFactory {
	
	public static final DefaultObjectFactory INSTANCE = new DefaultObjectFactory();

	@Override
	public <T> T create(Class<T> clazz) throws Exception {
		Object instance = ServiceLookup.lookup(clazz);
		if (instance != null)
			return (T) instance;
		return clazz.newInstance();
	}
}
