/*
 * Submits an edit to a published show and exposes the outcome through one LiveData: the response
 * on success, or null after an error message.
 */
package app.ugc.show;

import com.jalroria.app.music.ugc.edit.UpdateShowReqBean;
import com.jalroria.lib.biz.network.BizResponse;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.relogin.LoginExpiredCallback;

import kotlin.jvm.internal.Intrinsics;

import lib.network.ApiServiceFactory;

public final class UgcShowViewModel extends ViewModel {
    /**
     * Written with postValue, so observers receive updates on the main thread, and several quick
     * posts may deliver only the latest.
     */
    public final MutableLiveData<BizResponse<Object>> result = new MutableLiveData<>();

    public final MutableLiveData<BizResponse<Object>> getResult() {
        return result;
    }

    /**
     * Throws if textContent is null, before any request is built. The call is enqueued, so this
     * method returns at once.
     */
    public final void submitShow(int contentId, String textContent, int type) {
        Intrinsics.checkParameterIsNotNull(textContent, "textContent");
        UpdateShowReqBean bean = new UpdateShowReqBean(contentId, textContent, type);
        ApiServiceFactory.create(UgcShowApi.class).updateShow(bean).enqueue(new LoginExpiredCallback<Object>() {
            @Override
            public void onSuccess(BizResponse<Object> response) {
                getResult().postValue(response);
            }

            @Override
            public void onErrorMessage(int code, String msg) {
                super.onErrorMessage(code, msg);
                getResult().postValue(null);
            }

            @Override
            public void onData(Object data) {

            }
        });
    }
}
