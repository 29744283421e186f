/*
 * Abstracts where a locally available HostProfile comes from.
 */
package app.home.data;

import com.jalroria.app.music.home.bean.HostProfile;

public interface LocalProfileSource {

    public HostProfile getLocalProfile();
}
