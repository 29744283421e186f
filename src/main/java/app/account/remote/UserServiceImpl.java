/*
 * Implements ProfileController as a router service. The user entity and profile info live in
 * key-value storage under fixed keys, while listeners live in this instance's copy-on-write list.
 * isLoggedIn needs both a stored user entity and a session in SessionHolder. logout clears
 * storage, profile and session, then sends a local broadcast. requestUpdate adds a listener,
 * fetchProfile removes one, and the two notify methods pass false or true to every listener.
 */
package app.account.remote;

import android.content.Intent;

import com.jalroria.app.common.service.user.ProfileInfo;
import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.lib.storage.kv.StorageManager;
import com.sankuai.waimai.router.annotation.RouterService;

import app.profile.ProfileController;

import lib.session.SessionHolder;
import lib.util.AppUtil.AppContextHolder;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RouterService
public final class UserServiceImpl implements ProfileController {
    /**
     * Copy-on-write lets a callback register or unregister during a notify loop without
     * ConcurrentModificationException; each loop walks the snapshot taken when it began.
     */
    public final List<ProfileCallback> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void logout() {
        StorageManager.Companion.getInstance().put("has_course", Boolean.FALSE);
        setUserEntity(null);
        updateProfile(null);
        SessionHolder.setSession(null);
        // Storage and session are cleared before the broadcast goes out, so receivers of
        // action_logout handle it after the reset.
        String action = "action_logout";
        Intent intent = new Intent(action);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    @Override
    public void notifyLoginClosed() {
        // The size check only avoids creating an iterator; an empty list would produce no calls
        // either way.
        if (this.listeners.size() > 0) {
            Iterator<ProfileCallback> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ProfileCallback cb = iterator.next();
                cb.onResult(false);
            }
        }

    }

    @Override
    public void notifyLoginSucceeded() {
        if (this.listeners.size() > 0) {
            Iterator<ProfileCallback> iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                ProfileCallback cb = iterator.next();
                cb.onResult(true);
            }
        }

    }

    @Override
    public void updateProfile(ProfileInfo profileInfo) {
        StorageManager.Companion.getInstance().put("profile", profileInfo);
    }

    @Override
    public UserEntity getUserEntity() {
        return (UserEntity)StorageManager.Companion.getInstance().get("user_entity");
    }

    @Override
    public void requestUpdate(ProfileCallback listener) {
        this.listeners.add(listener);
    }

    @Override
    public boolean isLoggedIn() {
        return getUserEntity() != null && SessionHolder.getSession() != null;
    }

    @Override
    public ProfileInfo getProfileInfo() {
        return (ProfileInfo)StorageManager.Companion.getInstance().get("profile");
    }

    @Override
    public void setUserEntity(UserEntity userEntity) {
        StorageManager.Companion.getInstance().put("user_entity", userEntity);
    }

    @Override
    public void fetchProfile(ProfileCallback listener) {
        // Unregisters a listener added by requestUpdate; removing one that is not present leaves
        // the list unchanged.
        this.listeners.remove(listener);
    }
}
