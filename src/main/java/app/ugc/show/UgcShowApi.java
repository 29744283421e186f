/*
 * Retrofit declaration that posts an UpdateShowReqBean to ugc/updateUgcShow and returns a BizCall.
 */
package app.ugc.show;

import com.jalroria.app.music.ugc.edit.UpdateShowReqBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UgcShowApi {
    @POST("ugc/updateUgcShow")
    BizCall<Object> updateShow(@Body UpdateShowReqBean updateShowReqBean);
}
