package app.config;

import com.jalroria.app.common.config.GlobalConfigResBean;
import com.jalroria.lib.biz.network.BizCall;

import s.z.e;

/**
 * Request interface for ApiServiceFactory. getConfig is bound to the "config" path.
 */
public interface ConfigApi {
    @e("config")
    BizCall<GlobalConfigResBean> getConfig();
}
