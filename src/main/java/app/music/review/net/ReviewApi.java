package app.music.review.net;

import com.jalroria.app.music.pgc.comment.CommentListBean;
import com.jalroria.lib.biz.network.BizCall;

import s.z.e_2;
import s.z.r_2;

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
    @e_2("review/queryReviewList")
    BizCall<CommentListBean> getReviews(@r_2("contentId") int contentId, @r_2("contentType") int contentType,
                                        @r_2("startIndex") int startIndex, @r_2("limit") int limit);

    /**
     * 获取点评回复列表
     *
     * @param reviewId    点评id
     * @param contentType 内容类型
     * @param startIndex  开始下标
     * @param limit       限制
     */
    @e_2("review/queryReviewReplyList")
    BizCall<CommentListBean> getReviewReplies(@r_2("reviewId") int reviewId, @r_2("contentType") int contentType,
                                              @r_2("startIndex") int startIndex, @r_2("limit") int limit);


}
