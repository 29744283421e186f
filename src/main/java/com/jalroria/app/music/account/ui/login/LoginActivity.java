/*
 * Hosts the login screen: it adds a LoginFragment on first creation and registers itself as that
 * fragment's close and login-success listener. Both callbacks then pick an exit path from the
 * "from" intent extra. The caller either gets back control, with RESULT_OK after a successful
 * login, or the home URI is opened and this activity finishes. On success a local "action_login"
 * broadcast goes out first, and in both cases the ProfileController service is notified last.
 */
package com.jalroria.app.music.account.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalroria.lib.biz.app.framework.BaseActivity;

import app.router.UriNavigator;
import app.profile.ProfileController;
import app.resources.DebugPadIds;
import app.resources.DebugPadLayouts;
import com.navigation.router.core.RouterFacade;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LoginActivity extends BaseActivity implements LoginFragment.OnCloseListener, LoginFragment.OnLoginSuccessListener {

    @Override
    public void onLoginSuccess() {
        handleLoginSuccess();
    }

    /**
     * True unless the "from" extra is "guide", "entrance", "user_relogin" or "ad"; a missing extra
     * (null) matches none of them, so it also yields true and the caller gets control back.
     */
    public final boolean shouldReturnResult() {
        String from = getIntent().getStringExtra("from");
        return !Intrinsics.areEqual("guide", from) && !Intrinsics.areEqual("entrance", from) && !Intrinsics.areEqual("user_relogin", from) && !Intrinsics.areEqual("ad", from);
    }

    public final void openHome() {
        UriNavigator.INSTANCE.openUri(this, "jalroria-music://home/");
    }

    public final void handleLoginSuccess() {
        // The local broadcast is sent before this activity closes or navigates, so in-process
        // receivers learn of the login either way.
        Intent loginIntent = new Intent("action_login");
        LocalBroadcastManager.getInstance(LoginActivity.this)
                .sendBroadcast(loginIntent);

        if (shouldReturnResult()) {
            setResult(Activity.RESULT_OK);
            // RESULT_OK is set before leaving so the calling activity can tell a login from a
            // close, which leaves the result unset.
            onBackPressed();
        } else {
            openHome();
            finish();
        }
        ProfileController profileController = (ProfileController) RouterFacade.getService(ProfileController.class, "userService");
        profileController.notifyLoginSucceeded();
    }

    @Override
    public void onClose() {
        // Same exit choice as a login, but no broadcast and no RESULT_OK is sent.
        if (shouldReturnResult()) {
            onBackPressed();
        } else {
            openHome();
            finish();
        }
        ProfileController profileController = (ProfileController) RouterFacade.getService(ProfileController.class, "userService");
        profileController.notifyLoginClosed();
    }

    @Override
    public void onAttachFragment(@NotNull Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        super.onAttachFragment(fragment);
        // Runs for every attached fragment, including one that the FragmentManager restores after
        // recreation, so listeners are re-wired even when onCreate adds no new fragment.
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setCloseListener(this);
            ((LoginFragment) fragment).setLoginSuccessListener(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(DebugPadLayouts.activity_login);

        // With saved state the FragmentManager restores the existing LoginFragment, so adding one
        // here would stack a second copy in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(DebugPadIds.container, LoginFragment.Companion.newInstance());
            fragmentTransaction.commit();
        }
    }
}
