/*
 * Declares a GET endpoint that returns the list of art types as a BizCall.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.ArtTypeResponse;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;

public interface ArtTypeApi {
    @GET("artType/listV2")
    BizCall<ArtTypeResponse> getArtTypes();
}
