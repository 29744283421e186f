/*
 * Lets the UI request a validation code and then log in. Each call creates a new AccountApi
 * through ApiServiceFactory and returns that service's BizLiveData unchanged.
 */
package app.account.remote;

import com.jalroria.app.music.account.bean.LoginRequest;
import com.jalroria.app.music.account.bean.LoginResponse;
import com.jalroria.lib.biz.network.BizLiveData;
import com.jalroria.lib.storage.kv.StorageManager;

import androidx.lifecycle.ViewModel;

import lib.network.ApiServiceFactory;

public final class LoginViewModel extends ViewModel {
    public final BizLiveData<String> fetchValidateCode(String phoneNumber) {
        return ApiServiceFactory.createService(AccountApi.class).requestValidateCode(phoneNumber);
    }

    public final BizLiveData<LoginResponse> login(String phoneNumber, String verifyCode) {
        AccountApi createService = ApiServiceFactory.createService(AccountApi.class);
        // The regId entry is read from key-value storage and sent with the login request; the cast
        // throws ClassCastException if a non-String value is stored under that key.
        Object obj = StorageManager.Companion.getInstance().get("regId");
        LoginRequest loginRequest = new LoginRequest(phoneNumber, verifyCode, (String)obj);
        return createService.login(loginRequest);
    }
}
