/*
 * Returns the host profile LiveData from the repository that ProfileRepositoryHolder creates on
 * each call. The ViewModel itself holds no state.
 */
package app.home.ui.host;

import androidx.lifecycle.LiveData;

import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.lib.biz.network.BizResponse;

import androidx.lifecycle.ViewModel;

import app.home.data.ProfileRepositoryHolder;

public final class HostProfileViewModel extends ViewModel {
    public final LiveData<BizResponse<HostProfile>> getHostProfile() {
        return ProfileRepositoryHolder.INSTANCE.createProfileRepository().getProfile();
    }
}
