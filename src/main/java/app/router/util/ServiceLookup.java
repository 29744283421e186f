package app.router.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The service instances kept for reuse (singleton services), by implementation class.
 */
public final class ServiceLookup {
	private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

	private ServiceLookup() {
	}

	public static Object lookup(Class<?> clazz) {
		return INSTANCES.get(clazz);
	}

	public static void put(Class<?> clazz, Object instance) {
		INSTANCES.put(clazz, instance);
	}
}
