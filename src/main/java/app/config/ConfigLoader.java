/*
 * Singleton that builds a ConfigApi through ApiServiceFactory and enqueues the config request,
 * leaving the reply to the caller's callback.
 */
package app.config;

import com.jalroria.app.common.config.GlobalConfigResBean;
import com.jalroria.lib.biz.network.DefaultCallback;

import lib.network.ApiServiceFactory;

public final class ConfigLoader {
    public static final ConfigLoader INSTANCE = new ConfigLoader();

    public final void fetchConfig(DefaultCallback<GlobalConfigResBean> callback) {
        ApiServiceFactory.create(ConfigApi.class).getConfig().enqueue(callback);
    }
}
