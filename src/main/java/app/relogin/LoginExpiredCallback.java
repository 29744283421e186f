/*
 * Base for network callbacks that treat an unverified-auth error specially: onError logs the user
 * out through the router's "userService" ProfileController, then, if an activity is current, shows
 * a dialog that cannot be cancelled and whose OK button opens the login page. Any other error goes
 * to onErrorMessage, which by default shows the message as a toast on the current activity.
 * Subclasses can override onErrorMessage, showToast or showReloginDialog, while relogin and
 * logoutUser are final.
 */
package app.relogin;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.jalroria.lib.biz.network.ApiException;
import com.jalroria.lib.biz.network.DefaultCallback;
import com.jalroria.lib.biz.network.ErrorCode;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import app.launch.StringIds;
import app.profile.ProfileController;
import app.router.UriNavigator;

import app.activity.tracker.ActivityTracker;
import com.jalroria.lib.util.ToastUtil;
import lib.util.AppUtil.AppContextHolder;

public abstract class LoginExpiredCallback<T> extends DefaultCallback<T> {
    public final void relogin(Context context) {
        UriNavigator navigator = UriNavigator.INSTANCE;
        // The login page is opened by URI through UriNavigator, with a "from" extra of
        // "user_relogin".
        DefaultUriRequest request = new DefaultUriRequest(context, "jalroria-music://user/login");
        request.putExtra("from", "user_relogin");
        navigator.dispatch(request);
    }

    public void onErrorMessage(int code, String message) {
        this.showToast(message);
    }

    public void showReloginDialog() {
        Activity activity = ActivityTracker.getCurrentActivity();
        // With no current activity no dialog appears, though logoutUser has already run by then.
        if (activity != null) {
            (new AlertDialog.Builder(activity)).setTitle(StringIds.txt_account_abnormal).setMessage(StringIds.txt_logout_reason).setPositiveButton(StringIds.txt_ok, new ReloginClickListener(activity, this)).setCancelable(false).show();
        }

    }

    public final void logoutUser() {
        // Expects a ProfileController to be registered under the key "userService".
        ProfileController controller = (ProfileController)Router.getService(ProfileController.class, "userService");
        controller.logout();
    }

    public void showToast(String message) {
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String text = message;
            // A null message falls back to the generic unknown-network-error string.
            if (message == null) {
                text = AppContextHolder.getApplication().getResources().getString(StringIds.txt_unknown_network_error_message);
            }

            toastUtil.show(activity, text);
        }

    }

    @Override
    public void onError(ApiException exception) {
        // An unverified session logs the user out and asks them to sign in again
        if (exception.getCode() == ErrorCode.ERROR_AUTH_NOT_VERIFIED.getCode()) {
            this.logoutUser();
            this.showReloginDialog();
        } else {
            this.onErrorMessage(exception.getCode(), exception.getMessage());
        }

    }
}
