/*
 * Declares a GET endpoint that returns whether the account qualifies for an experiential VIP, as
 * BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.VipQualificationResponse;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.GET;

public interface VipApi {
    @GET("account/whetherAcquireExperientialVIP")
    BizLiveData<VipQualificationResponse> checkExperientialVipQualification();
}
