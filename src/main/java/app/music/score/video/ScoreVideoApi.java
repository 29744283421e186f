/*
 * Declares Retrofit endpoints, each returning a BizCall: two POST calls that add or cancel a
 * favorite with the same request body type, and a GET call that fetches a score video for a given
 * book id and score id.
 */
package app.music.score.video;

import com.jalroria.app.music.score.video.AddCollectReqBean;
import com.jalroria.app.music.score.video.ScoreVideoBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ScoreVideoApi {
    @POST("favorite/add")
    BizCall<Object> addFavorite(@Body AddCollectReqBean addCollectReqBean);

    @POST("favorite/cancel")
    BizCall<Object> cancelFavorite(@Body AddCollectReqBean addCollectReqBean);

    /**
     * bookId and scoreId are sent as query parameters under exactly these names.
     */
    @GET("score/videoV2")
    BizCall<ScoreVideoBean> getScoreVideo(@Query("bookId") int bookId, @Query("scoreId") int scoreId);
}
