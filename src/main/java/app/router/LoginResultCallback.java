/*
 * Settles a route held back for login: the profile is fetched again either way, then a successful
 * login continues the chain with onNext and a failed one completes it with code 200.
 */
package app.router;

import app.profile.ProfileController;
import com.sankuai.waimai.router.core.UriCallback;

public final class LoginResultCallback implements ProfileController.ProfileCallback {

    public final ProfileController profileController;

    public final UriCallback callback;

    public LoginResultCallback(ProfileController profileController, UriCallback callback) {
        this.profileController = profileController;
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success) {
        profileController.fetchProfile(this);
        if (success) {
            callback.onNext();
        } else {
            callback.onComplete(200);
        }
    }
}
