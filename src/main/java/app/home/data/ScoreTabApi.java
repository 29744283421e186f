/*
 * Declares a POST endpoint that sends a BookRequestBean body to content/index and returns the
 * score tab data as BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.score.BookRequestBean;
import com.jalroria.app.music.home.bean.score.ScoreTabBean;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ScoreTabApi {
    @POST("content/index")
    BizLiveData<ScoreTabBean> getContentIndex(@Body BookRequestBean bean);
}
