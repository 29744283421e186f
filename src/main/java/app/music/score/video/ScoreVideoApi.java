package app.music.score.video;

import com.jalroria.app.music.score.video.AddCollectReqBean;
import com.jalroria.app.music.score.video.ScoreVideoBean;
import com.jalroria.lib.biz.network.BizCall;

import s.z.e_2;
import s.z.m_2;
import s.z.r_2;

/**
 * Favorite add and cancel take the same AddCollectReqBean body type.
 */
public interface ScoreVideoApi {
    @m_2("favorite/add")
    BizCall<Object> addFavorite(@s.z.a AddCollectReqBean addCollectReqBean);

    @m_2("favorite/cancel")
    BizCall<Object> cancelFavorite(@s.z.a AddCollectReqBean addCollectReqBean);

    /**
     * bookId and scoreId are sent through r_2 under exactly these names.
     */
    @e_2("score/videoV2")
    BizCall<ScoreVideoBean> getScoreVideo(@r_2("bookId") int bookId, @r_2("scoreId") int scoreId);
}
