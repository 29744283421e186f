/*
 * Exposes the host profile as LiveData of a BizResponse carrying data or an error.
 */
package app.home.data;

import androidx.lifecycle.LiveData;

import com.jalroria.app.music.home.bean.HostProfile;
import com.jalroria.lib.biz.network.BizResponse;

public interface ProfileRepository {

    LiveData<BizResponse<HostProfile>>  getProfile();
}
