package app.router.component;

import app.router.core.ServiceRegistry;

/**
 * Binds to a handler every service registered for a contract interface.
 */
public final class HandlerUtils {
	private HandlerUtils() {
	}

	public static <T> void bindHandler(T handler, Class<? extends AnnotationHandlerContract<T>> contract) {
		for (AnnotationHandlerContract<T> service : ServiceRegistry.getAll(contract)) {
			service.init(handler);
		}
	}
}
