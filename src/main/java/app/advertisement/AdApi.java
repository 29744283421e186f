/*
 * Declares the Retrofit GET call that loads the start advertisement, returned as a BizCall.
 */
package app.advertisement;

import com.jalroria.app.advertisement.bean.StartAdvertisement;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;

public interface AdApi {

    @GET("index/startAdvertV2")
    BizCall<StartAdvertisement> loadStartAdvert();
}
