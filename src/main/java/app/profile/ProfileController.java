package app.profile;

import com.jalroria.app.common.service.user.ProfileInfo;
import com.jalroria.app.common.service.user.UserEntity;

public interface ProfileController {

  /**
   * Clears the stored user, profile and session and broadcasts "action_logout".
   */
  void logout();

  /**
   * Tells the listeners waiting for a login that it succeeded.
   */
  void notifyLoginSucceeded();

  /**
   * Tells the listeners waiting for a login that the login screen closed without one.
   */
  void notifyLoginClosed();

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
