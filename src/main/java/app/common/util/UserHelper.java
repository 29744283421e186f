/*
 * Static shortcuts to the current user's login state, id, nickname, avatar and profile. Each value
 * is looked up first on the profile controller that the router resolves under the name
 * "userService", and then in key-value storage when the controller or its value is missing.
 * Nothing is cached, so every call reads the current state again.
 */
package app.common.util;

import com.jalroria.app.common.service.user.ProfileInfo;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.lib.storage.kv.StorageManager;

import app.profile.ProfileController;
import com.navigation.router.core.RouterFacade;
import lib.session.SessionHolder;

/**
 * 快捷获取用户信息
 */
final public class UserHelper {

    /**
     * Shared instance, under both names the callers use; the methods are static and the class
     * keeps no state of its own, so every call reads the current service or storage.
     */
    public final static UserHelper instance = new UserHelper();
    public final static UserHelper INSTANCE = instance;

    /**
     * When the controller resolves, its answer is final. Without it, the user counts as logged in
     * only if both a user entity and a session exist.
     */
    public static boolean isLoggedIn() {
        ProfileController profileController = getUserService();
        if (profileController != null) {
            return profileController.isLoggedIn();
        }
        return getUserEntity() != null && SessionHolder.getSession() != null;
    }

    public static int getUserId() {
        UserEntity userEntity = getUserEntity();
        if (userEntity != null) {
            return userEntity.getUserId();
        }
        // Returns 0 when no user entity can be found.
        return 0;
    }

    public static String getNickName() {
        ProfileInfo profileInfo = getProfileInfo();
        String name = profileInfo != null ? profileInfo.getNickName() : null;
        // An empty profile nickname counts as missing, just like null. The result then comes from
        // the user entity, or is an empty string, so it is never null.
        if (name == null || name.length() == 0) {
            UserEntity userEntity = getUserEntity();
            name = userEntity != null ? userEntity.getNickName() : null;
            if (name == null) name = "";
        }
        return name;
    }

    public static String getAvatarUrl() {
        String avatarUrl;
        ProfileInfo profileInfo = getProfileInfo();
        avatarUrl = profileInfo != null ? profileInfo.getAvatarUrl() : null;
        // Follows the same fallback as the nickname: a profile avatar URL, else the user entity's,
        // else an empty string.
        if (avatarUrl == null || avatarUrl.length() == 0) {
            UserEntity userEntity = getUserEntity();
            avatarUrl = userEntity != null ? userEntity.getAvatarUrl() : null;
            if (avatarUrl == null) avatarUrl = "";
        }
        return avatarUrl;
    }

    public static UserEntity getUserEntity() {
        ProfileController profileController = getUserService();
        if (profileController != null) {
            UserEntity userEntity = profileController.getUserEntity();
            if (userEntity != null) {
                return userEntity;
            }
        }
        // Falls back to the entity stored under "user_entity", which may be null. The cast
        // requires that this key holds a UserEntity.
        return (UserEntity) StorageManager.Companion.getInstance().get("user_entity");
    }

    public static ProfileInfo getProfileInfo() {
        ProfileController profileController = getUserService();
        if (profileController != null) {
            ProfileInfo profileInfo = profileController.getProfileInfo();
            if (profileInfo != null) {
                return profileInfo;
            }
        }

        // Falls back to the profile stored under "profile", which may be null and must be a
        // ProfileInfo.
        return (ProfileInfo) StorageManager.Companion.getInstance().get("profile");
    }

    public static ProfileController getUserService() {
        // Looks up the profile controller by class and the name "userService" on every call. The
        // callers above handle a null result.
        return RouterFacade.getService(ProfileController.class, "userService");
    }
}
