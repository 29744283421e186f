/*
 * Declares a GET endpoint that returns app version info as a BizCall.
 */
package app.account.remote;

import com.jalroria.app.music.account.bean.AppVersion;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;

public interface VersionApi {
    @GET("version/getVersion")
    BizCall<AppVersion> getVersion();
}
