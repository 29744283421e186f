/*
 * Declares the Retrofit endpoints for account sign-in. A GET sends a mobile number to request a
 * validation code, and a POST submits a login body. Both return BizLiveData.
 */
package app.account.remote;

import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountApi {
    @GET("account/getValidateCode")
    BizLiveData<String> requestValidateCode(@Query("mobileNumber") String mobile);

    @POST("account/login")
    BizLiveData<LoginResponse> login(@Body LoginRequest loginRequest);
}
