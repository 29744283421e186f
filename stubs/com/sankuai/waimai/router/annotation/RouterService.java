// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the @RouterService
// marker. Nothing reads it here; the app's loaders (app/router/loaders) register each service.
package com.sankuai.waimai.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterService {
}
