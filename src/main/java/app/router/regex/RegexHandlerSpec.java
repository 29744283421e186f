package app.router.regex;

import app.router.component.AnnotationHandlerContract;

/**
 * 正则表达式路由注解初始化接口
 */
public interface RegexHandlerSpec extends AnnotationHandlerContract<RegexAnnotationHandler> {
}
