package app.hotfix;

import com.jalroria.app.common.hotfix.bean.ResponseFlutterPatchBean;
import com.jalroria.lib.biz.network.BizCall;

import s.z.m;

/**
 * Request interface for ApiServiceFactory. getPatchInfo is bound to "support/getPatchInfo".
 */
public interface HotfixApi {
    @m("support/getPatchInfo")
    BizCall<ResponseFlutterPatchBean> getPatchInfo();
}
