/*
 * Declares a POST endpoint that sends a CouponSource body and returns the matching coupon list as
 * BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.CouponInfoList;
import com.jalroria.app.music.home.bean.CouponSource;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CouponSourceApi {
    @POST("coupon/getSourceCouponList")
    BizLiveData<CouponInfoList> getSourceCouponList(@Body CouponSource couponSource);

}
