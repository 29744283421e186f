/*
 * Observer-side counterpart of LoginExpiredCallback: onError receives the code and message
 * directly, and an unverified-auth code logs the user out through the router's "userService"
 * ProfileController and, when an activity is current, shows a dialog that cannot be cancelled and
 * whose OK button opens the login page. Other codes go to onErrorMessage, which by default shows a
 * toast on the current activity. showToast, onErrorMessage and showReloginDialog can be
 * overridden, while relogin and logoutUser are final.
 */
package app.relogin;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jalroria.lib.biz.network.DefaultObserver;
import com.jalroria.lib.biz.network.ErrorCode;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import app.launch.StringIds;
import app.profile.ProfileController;
import app.router.UriNavigator;

import app.activity.tracker.ActivityTracker;
import com.jalroria.lib.util.ToastUtil;
import lib.util.AppUtil.AppContextHolder;

public abstract class LoginExpiredObserver<T> extends DefaultObserver<T> {
    public final void relogin(Context context) {
        UriNavigator navigator = UriNavigator.INSTANCE;
        // The login URI carries a "from" extra of "user_relogin" and is dispatched through
        // UriNavigator.
        DefaultUriRequest request = new DefaultUriRequest(context, "jalroria-music://user/login");
        request.putExtra("from", "user_relogin");
        navigator.dispatch(request);
    }

    public void onErrorMessage(int code, String message) {
        this.showToast(message);
    }

    public void showReloginDialog() {
        Activity activity = ActivityTracker.getCurrentActivity();
        // If no activity is current the dialog is skipped, but the logout has already happened.
        if (activity != null) {
            (new AlertDialog.Builder(activity)).setTitle(StringIds.txt_account_abnormal).setMessage(StringIds.txt_logout_reason).setPositiveButton(StringIds.txt_ok, new ObserverReloginClickListener(activity, this)).setCancelable(false).show();
        }

    }

    public final void logoutUser() {
        // Relies on a ProfileController being registered under the key "userService".
        ProfileController controller = (ProfileController)Router.getService(ProfileController.class, "userService");
        controller.logout();
    }

    public void showToast(String message) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String text = message;
            // A null message is replaced by the generic unknown-network-error string.
            if (message == null) {
                text = AppContextHolder.getApplication().getResources().getString(StringIds.txt_unknown_network_error_message);
            }

            toastUtil.show(activity, text);
        }

    }

    @Override
    public void onError(int code, String message) {
        // An unverified session logs the user out and asks them to sign in again
        if (code == ErrorCode.ERROR_AUTH_NOT_VERIFIED.getCode()) {
            this.logoutUser();
            this.showReloginDialog();
        } else {
            this.onErrorMessage(code, message);
        }

    }
}
