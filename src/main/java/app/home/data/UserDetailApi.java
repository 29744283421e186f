/*
 * Declares a POST endpoint that uploads a UserDetail body and returns an untyped result as a
 * BizCall.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.UserDetail;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserDetailApi {
    @POST("user/updateUserDetail")
    BizCall<Object> updateUserDetail(@Body UserDetail userDetail);
}
