/*
 * Declares a POST endpoint with no body that returns the home-page coupon activity the user
 * participated in, as BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.CouponActivityInfo;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.POST;

public interface CouponActivityApi {
    @POST("couponActivity/appHomePageActivity/participated")
    BizLiveData<CouponActivityInfo> getParticipatedCouponActivity();
}
