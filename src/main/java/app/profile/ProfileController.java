package app.profile;

import com.jalroria.app.common.service.user.ProfileInfo;
import com.jalroria.app.common.service.user.UserEntity;

public interface ProfileController {

  void logout();

  void clearCache();

  void login();

  boolean isLoggedIn();

  void setUserEntity(UserEntity entity);

  UserEntity getUserEntity();

  void requestUpdate(ProfileCallback callback);

  void fetchProfile(ProfileCallback callback);

  void updateProfile(ProfileInfo info);

  /**
   * Carries only a success flag; no error detail or profile data comes back through it.
   */
  interface ProfileCallback {
    void onResult(boolean success);
  }

  ProfileInfo getProfileInfo();
}
