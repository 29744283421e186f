/*
 * Route handler that triggers a named refresh task on every request before normal handling. The
 * refresh calls HandlerUtils.bindHandler with this instance and the RegexHandlerSpec contract,
 * which is typed on this handler class.
 */
package app.router.regex;

import app.router.component.HandlerUtils;
import app.router.handler.BaseRouteHandler;
import app.router.handler.RouteRequest;
import app.router.handler.RouteResponse;
import app.router.util.NamedTask;

/**
 * 正则表达式注解处理器
 */
public class RegexAnnotationHandler extends BaseRouteHandler {

	/**
	 * 初始化任务，加载正则对应的注解处理器
	 */
	public final NamedTask refreshTask = new NamedTask("RegexAnnotationHandler") {
		@Override
		public void run() {
			refresh();
		}
	};

	@Override
	public void handle(RouteRequest request, RouteResponse response) {
		// This must come before super.handle so that the bindings made by refresh are in place
		// when the base class handles the request.
		refreshTask.execute();
		super.handle(request, response);
	}


	/**
	 * 刷新正则对应的注解处理器
	 */
	public void refresh() {
		HandlerUtils.bindHandler(this, RegexHandlerSpec.class);
	}

	@Override
	public String toString() {
		return "RegexAnnotationHandler";
	}
}
