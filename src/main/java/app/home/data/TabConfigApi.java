/*
 * Declares a POST endpoint with no body that returns the tab list configuration as a BizCall.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.TabConfigResponse;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.POST;

public interface TabConfigApi {
    @POST("index/tabList")
    BizCall<TabConfigResponse> getTabList();
}
