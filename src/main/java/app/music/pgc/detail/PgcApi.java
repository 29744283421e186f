/*
 * Declares the Retrofit endpoints for one item and its collection: fetching its detail and the
 * collection's play list, posting a review or a reply, and adding or cancelling favorite and star
 * marks. Each method returns a BizCall that the caller enqueues. Paths are relative, so the base
 * URL comes from whoever builds the service.
 */
package app.music.pgc.detail;

import com.jalroria.app.music.pgc.AddCollectReqBean;
import com.jalroria.app.music.pgc.AddCollectResBean;
import com.jalroria.app.music.pgc.AddCommentReqBean;
import com.jalroria.app.music.pgc.AddReplyReqBean;
import com.jalroria.app.music.pgc.PGCDetailBean;
import com.jalroria.app.music.pgc.PGCDetailPlayListBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PgcApi {

    @POST("review/addReview")
    BizCall<AddCollectResBean> addReview(@Body AddCommentReqBean params);

    @POST("review/addReviewReply")
    BizCall<AddCollectResBean> addReviewReply(@Body AddReplyReqBean params);

    /**
     * 获取详情
     */
    @GET("single/detail")
    BizCall<PGCDetailBean> getSingleDetail(@Query("singleId") int singleId, @Query("collectionId") int collectionId);

    /**
     * 获取播放列表
     */
    @GET("single/list")
    BizCall<PGCDetailPlayListBean> getSingleList(@Query("collectionId") int collectionId);

    /**
     * Favorite and star endpoints share one request body type and return an untyped Object.
     */
    @POST("favorite/add")
    BizCall<Object> addFavorite(@Body AddCollectReqBean params);

    @POST("favorite/cancel")
    BizCall<Object> cancelFavorite(@Body AddCollectReqBean params);

    @POST("star/add")
    BizCall<Object> addStar(@Body AddCollectReqBean params);

    @POST("star/cancel")
    BizCall<Object> cancelStar(@Body AddCollectReqBean params);
}
