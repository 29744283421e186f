/*
 * Declares a GET endpoint that returns the unread message count as BizLiveData.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.MessageResponse;
import com.jalroria.lib.biz.network.BizLiveData;

import retrofit2.http.GET;

public interface MessageApi {
    @GET("message/getUnReadMessageAmount")
    BizLiveData<MessageResponse> getUnreadMessageAmount();
}
