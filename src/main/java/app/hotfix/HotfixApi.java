/*
 * Retrofit interface that POSTs to support/getPatchInfo, with no parameters, and returns the
 * Flutter patch description.
 */
package app.hotfix;

import com.jalroria.app.common.hotfix.bean.ResponseFlutterPatchBean;
import com.jalroria.lib.biz.network.BizCall;

import retrofit2.http.POST;

public interface HotfixApi {
    @POST("support/getPatchInfo")
    BizCall<ResponseFlutterPatchBean> getPatchInfo();
}
