/*
 * Immutable record that pairs a lookup key with an implementation class and a singleton flag. The
 * constructor throws a RuntimeException if the key or the class is null. toString returns only the
 * key.
 */
package app.router.core;

public class ServiceBinding {
	public final String key;
	public final Class implementation;
	public final boolean singleton;
	
	public ServiceBinding(String key, Class implementation, boolean singleton) {
		if (key == null || implementation == null) {
			throw new RuntimeException("key和implementation不应该为空");
		}
		this.key = key;
		this.implementation = implementation;
		this.singleton = singleton;
	}
	
	public Class getImplementation() {
		return implementation;
	}
	
	public boolean isSingleton() {
		return singleton;
	}
	
	@Override
	public String toString() {
		return key;
	}
}
