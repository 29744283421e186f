package app.music.score.support;

import com.jalroria.app.music.score.AddCollectReqBean;
import com.jalroria.app.music.score.ClauseDataBeanList;
import com.jalroria.app.music.score.PracticeResultReqBean;
import com.jalroria.app.music.score.ScoreDetailBean;
import com.jalroria.app.music.score.practice.ScorePracticeResultBean;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizLiveData;

import s.z.r_2;

/**
 * addPracticeResult and addPracticeResultLive post the same body to the same path and differ only
 * in the returned wrapper. Favorite add and cancel share AddCollectReqBean, and score detail needs
 * both bookId and scoreId.
 */
public interface ScoreApi {

    /**
     * 获取乐谱详情
     *
     * @param bookId 曲谱ID
     * @param scoreId     乐谱ID
     */
    @s.z.e_2("score/detailV3")
    BizLiveData<ScoreDetailBean> getScoreDetail(@r_2("bookId") int bookId, @r_2("scoreId") int scoreId);

    /**
     * 获取乐谱弹奏详情
     */
    @s.z.e_2("practice/detailV3")
    BizLiveData<ScorePracticeResultBean> getPracticeDetail(@r_2("practiceId")int practiceId);

    /**
     * 收藏曲谱
     *
     * @param addCollectReqBean 请求参数
     */
    @s.z.m_2("favorite/add")
    BizCall<Object> addFavorite(@s.z.a AddCollectReqBean addCollectReqBean);

    /**
     * 取消收藏曲谱
     *
     * @param addCollectReqBean 请求参数
     */
    @s.z.m_2("favorite/cancel")
    BizCall<Object> cancelFavorite(@s.z.a AddCollectReqBean addCollectReqBean);

    /**
     * 添加弹奏结果
     *
     * @param practiceResultReqBean 请求体
     */
    @s.z.m_2("practice/addV2")
    BizCall<Object> addPracticeResult(@s.z.a PracticeResultReqBean practiceResultReqBean);

    /**
     * 添加弹奏结果
     *
     * @param practiceResultReqBean 请求体
     */
    @s.z.m_2("practice/addV2")
    BizLiveData<Object> addPracticeResultLive(@s.z.a PracticeResultReqBean practiceResultReqBean);

    /**
     * 获取乐谱片段
     *
     * @param scoreId 乐谱id
     */
    @s.z.e_2("scoreClause/list")
    BizLiveData<ClauseDataBeanList> getClauseList(@r_2("scoreId") int scoreId);
}
