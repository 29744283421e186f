/*
 * Declares the score endpoints as a Retrofit interface. Each method's annotation gives a path
 * relative to the service base URL, @Query arguments become URL query parameters, and @Body
 * objects are serialized into the request body. The three GET methods and one upload return
 * BizLiveData, and the rest return BizCall.
 */
package app.music.score.support;

import com.jalroria.app.music.score.AddCollectReqBean;
import com.jalroria.app.music.score.ClauseDataBeanList;
import com.jalroria.app.music.score.PracticeResultReqBean;
import com.jalroria.app.music.score.ScoreDetailBean;
import com.jalroria.app.music.score.practice.ScorePracticeResultBean;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations. The practice/addV2 path is
 * declared twice with the same body type, once wrapped in BizCall and once in BizLiveData. Both
 * send the same POST, and the caller picks the wrapper it needs.
 */
public interface ScoreApi {

    /**
     * 获取乐谱详情
     *
     * @param bookId 曲谱ID
     * @param scoreId     乐谱ID
     */
    @GET("score/detailV3")
    BizLiveData<ScoreDetailBean> getScoreDetail(@Query("bookId") int bookId, @Query("scoreId") int scoreId);

    /**
     * 获取乐谱弹奏详情
     */
    @GET("practice/detailV3")
    BizLiveData<ScorePracticeResultBean> getPracticeDetail(@Query("practiceId")int practiceId);

    /**
     * 收藏曲谱
     *
     * @param addCollectReqBean 请求参数
     */
    @POST("favorite/add")
    BizCall<Object> addFavorite(@Body AddCollectReqBean addCollectReqBean);

    /**
     * 取消收藏曲谱
     *
     * @param addCollectReqBean 请求参数
     */
    @POST("favorite/cancel")
    BizCall<Object> cancelFavorite(@Body AddCollectReqBean addCollectReqBean);

    /**
     * 添加弹奏结果
     *
     * @param practiceResultReqBean 请求体
     */
    @POST("practice/addV2")
    BizCall<Object> addPracticeResult(@Body PracticeResultReqBean practiceResultReqBean);

    /**
     * 添加弹奏结果
     *
     * @param practiceResultReqBean 请求体
     */
    @POST("practice/addV2")
    BizLiveData<Object> addPracticeResultLive(@Body PracticeResultReqBean practiceResultReqBean);

    /**
     * 获取乐谱片段
     *
     * @param scoreId 乐谱id
     */
    @GET("scoreClause/list")
    BizLiveData<ClauseDataBeanList> getClauseList(@Query("scoreId") int scoreId);
}
