package app.music.review.net;

import com.jalroria.app.music.pgc.comment.CommentListBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Both calls page with startIndex and limit and return CommentListBean. Reviews are looked up by
 * contentId and contentType, replies by reviewId and contentType.
 */
public interface ReviewApi {

    /**
     * 点评列表
     *
     * @param contentId   内容id
     * @param contentType 内容类型
     * @param startIndex  起始下标
     * @param limit       限制
     * @return 点评列表
     */
    @GET("review/queryReviewList")
    BizCall<CommentListBean> getReviews(@Query("contentId") int contentId, @Query("contentType") int contentType,
                                        @Query("startIndex") int startIndex, @Query("limit") int limit);

    /**
     * 获取点评回复列表
     *
     * @param reviewId    点评id
     * @param contentType 内容类型
     * @param startIndex  开始下标
     * @param limit       限制
     */
    @GET("review/queryReviewReplyList")
    BizCall<CommentListBean> getReviewReplies(@Query("reviewId") int reviewId, @Query("contentType") int contentType,
                                              @Query("startIndex") int startIndex, @Query("limit") int limit);


}
