/*
 * Retrofit declarations for the UGC feed, likes and show publishing; the relative paths resolve
 * against the base URL of the Retrofit instance that builds the service.
 */
package app.ugc.guide;

import com.jalroria.app.common.bean.ugc.HomeParadiseDataBean;
import com.jalroria.app.music.ugc.upload.ShowReqBean;
import com.jalroria.app.music.ugc.video.LikeReqBean;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * UGC短视频接口
 */

public interface UgcService {

    /**
     * Pages the feed with the startIndex and limit query parameters; results arrive through
     * BizLiveData.
     */
    @GET("index/ugc")
    BizLiveData<HomeParadiseDataBean> getUgcIndex(@Query("startIndex") int startIndex,
                                                  @Query("limit") int limit);


    /**
     * Both star calls take the same LikeReqBean body, and only the path differs.
     */
    @POST("star/cancel")
    BizCall<Object> cancelStar(@Body LikeReqBean likeReqBean);

    @POST("ugc/addUgcShow")
    BizCall<Object> addUgcShow(@Body ShowReqBean showReqBean);

    @POST("star/add")
    BizCall<Object> addStar(@Body LikeReqBean likeReqBean);
}
