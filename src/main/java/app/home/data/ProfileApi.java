/*
 * Declares a GET endpoint that returns the user's HostProfile as a BizCall.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;

public interface ProfileApi {
    @GET("user/getMyProfile")
    BizCall<HostProfile> getMyProfile();
}
