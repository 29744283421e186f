/*
 * Declares a POST endpoint with no body that returns the book type list as BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.score.ArtTypeList;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.POST;

public interface ArtTypeBookApi {
    @POST("artType/bookTypeListV2")
    BizLiveData<ArtTypeList> getBookTypeList();
}
