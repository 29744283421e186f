package app.router.core;

import app.router.util.ServiceLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Services by interface and key, as the loaders in app/router/loaders register them. A singleton
 * service is created once and then reused; any other is created anew for each lookup.
 */
public final class ServiceRegistry {
	private static final Map<Class<?>, Map<String, ServiceBinding>> BINDINGS = new HashMap<>();

	private ServiceRegistry() {
	}

	public static synchronized void register(Class<?> iface, String key, Class<?> implementation, boolean singleton) {
		Map<String, ServiceBinding> bindings = BINDINGS.get(iface);
		if (bindings == null) {
			bindings = new LinkedHashMap<>();
			BINDINGS.put(iface, bindings);
		}
		bindings.put(key, new ServiceBinding(key, implementation, singleton));
	}

	/** The service registered for iface under key, or null when there is none. */
	public static synchronized <T> T get(Class<T> iface, String key) {
		Map<String, ServiceBinding> bindings = BINDINGS.get(iface);
		ServiceBinding binding = bindings == null ? null : bindings.get(key);
		return binding == null ? null : create(iface, binding);
	}

	/** Every service registered for iface, in the order registered. */
	public static synchronized <T> List<T> getAll(Class<T> iface) {
		List<T> services = new ArrayList<>();
		Map<String, ServiceBinding> bindings = BINDINGS.get(iface);
		if (bindings != null) {
			for (ServiceBinding binding : bindings.values()) {
				services.add(create(iface, binding));
			}
		}
		return services;
	}

	private static <T> T create(Class<T> iface, ServiceBinding binding) {
		try {
			Object instance = DefaultObjectFactory.INSTANCE.create(binding.getImplementation());
			if (binding.isSingleton()) {
				ServiceLookup.put(binding.getImplementation(), instance);
			}
			return iface.cast(instance);
		} catch (Exception e) {
			throw new IllegalStateException("cannot create service " + binding.getImplementation().getName(), e);
		}
	}
}
