/*
 * Declares the home screen endpoints, all returning BizLiveData. Three return
 * HomeParadiseDataBean: a study record refresh, recommended products, and a UGC list paged by
 * startIndex and limit. A fourth returns the default home data.
 */
package app.home.data;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.music.home.bean.HomeDataBean;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeApi {
    @GET("index/refreshStudyRecord")
    BizLiveData<HomeParadiseDataBean> refreshStudyRecord();

    @POST("product/getProductListHomePageRecommend")
    BizLiveData<HomeParadiseDataBean> getRecommendProducts();

    @GET("index/ugc")
    BizLiveData<HomeParadiseDataBean> getUgcList(@Query("startIndex") int index, @Query("limit") int limit);

    @GET("index/defaultV2")
    BizLiveData<HomeDataBean> getDefaultHome();
}
