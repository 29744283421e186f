/*
 * Retrofit interface whose single GET on the relative path "config" returns the global
 * configuration.
 */
package app.config;

import com.jalroria.app.common.config.GlobalConfigResBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;

public interface ConfigApi {
    @GET("config")
    BizCall<GlobalConfigResBean> getConfig();
}
