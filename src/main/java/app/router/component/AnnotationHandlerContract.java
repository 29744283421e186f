package app.router.component;

/**
 * A service that adds its part (routes, child handlers) to a handler of type T when that handler
 * is set up; see HandlerUtils.bindHandler.
 */
public interface AnnotationHandlerContract<T> {
	void init(T handler);
}
