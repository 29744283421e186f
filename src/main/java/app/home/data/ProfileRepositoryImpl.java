/*
 * Loads the host profile from the network into a new MutableLiveData, using the local profile as a
 * fallback. A successful response with data is cached, synced into the user service as nickname
 * and profile, and then posted. On an error it posts the local profile with code 200 if one
 * exists, or else the error code and message. Results arrive later through postValue, so callers
 * must observe the returned LiveData.
 */
package app.home.data;

import androidx.lifecycle.LiveData;

import com.jalroria.app.common.service.user.ProfileInfo;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.BizCall;
import com.jalroria.lib.biz.network.BizResponse;
import com.jalroria.lib.biz.network.ErrorCode;
import com.jalroria.lib.storage.kv.StorageManager;
import com.sankuai.waimai.router.Router;

import app.profile.ProfileController;
import app.relogin.LoginExpiredCallback;

import kotlin.jvm.internal.Intrinsics;

import lib.network.ApiServiceFactory;

public final class ProfileRepositoryImpl  implements ProfileRepository {

    @Override
    public LiveData<BizResponse<HostProfile>> getProfile() {
        final androidx.lifecycle.MutableLiveData<BizResponse<HostProfile>> liveData = new androidx.lifecycle.MutableLiveData<BizResponse<HostProfile>>();
        BizCall<HostProfile> ret = ApiServiceFactory.createService(ProfileApi.class).getMyProfile();
        ret.enqueue(new LoginExpiredCallback<HostProfile>() {
            @Override
            public void onData(HostProfile profile) {
            }

            @Override
            public void onErrorMessage(int code, String msg) {
                HostProfile localProfile = readLocalProfile();
                // A local profile is reported as success with code 200 and an empty message, so
                // observers cannot tell it from a live response by code alone.
                if (localProfile != null) {
                    BizResponse<HostProfile> bizResponse = new BizResponse<>(localProfile, 200, "");
                    liveData.postValue(bizResponse);
                } else {
                    BizResponse<HostProfile> bizResponse = new BizResponse<>(null, code, msg);
                    liveData.postValue(bizResponse);
                }

            }

            @Override
            public void onSuccess(BizResponse<HostProfile> response) {
                if (response != null && response.isSuccessful()) {
                    HostProfile data = response.getData();
                    if (data != null) {
                        // Cached before the user service is updated, so later fallback reads
                        // return this profile.
                        StorageManager.Companion.getInstance().put("key_host_profile_local", data);
                        ProfileInfo user = data.getUser();
                        if (user != null) {
                            UserEntity entity = ((ProfileController) Router.getService(ProfileController.class, "userService")).getUserEntity();
                            // Only a stored entity whose nickname differs is rewritten; areEqual
                            // treats two nulls as equal.
                            if (entity != null && !Intrinsics.areEqual(user.getNickName(), entity.getNickName())) {
                                entity.setNickName(user.getNickName());
                                ((ProfileController) Router.getService(ProfileController.class, "userService")).setUserEntity(entity);
                            }

                            ((ProfileController) Router.getService(ProfileController.class, "userService")).updateProfile(user);
                        }
                        liveData.postValue(response);
                    } else {
                        // A successful response without data is reported through onError as a JSON
                        // parse error.
                        onError(new ApiException.NetworkException(ErrorCode.ERROR_JSON_PARSE.getCode(), null, "the excepted data is null"));
                    }
                } else if (response != null) {
                    // Non-successful responses take the same path as errors and so also fall back
                    // to the local profile; a null response posts nothing.
                    onErrorMessage(response.getCode(), response.getMsg());
                }

            }
        });
        return liveData;
    }

    /**
     * Gets a new source through HostProfileSourceHolder on each call.
     */
    public final HostProfile readLocalProfile() {
        LocalProfileSource source = HostProfileSourceHolder.INSTANCE.getLocalProfileSource();
        return source.getLocalProfile();
    }


}
