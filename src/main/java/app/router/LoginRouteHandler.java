/*
 * Intercepts routes and holds back any whose full URI string is in LOGIN_URIS until the user is
 * logged in. Logged-in users and all other URIs continue down the chain. Otherwise a toast is
 * shown, a LoginResultCallback is registered with the profile service, and the login page opens
 * through UriNavigator. The list is filled once by the static block and checked through the
 * Companion.
 */
package app.router;

import android.content.Context;
import android.os.Bundle;

import app.launch.StringIds;
import app.profile.ProfileController;
import app.common.util.UserHelper;
import com.jalroria.lib.util.ToastUtil;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 控制{@link LoginRouteHandler#LOGIN_URIS} 需要登录才能访问
 */
public final class LoginRouteHandler implements UriInterceptor {

    public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);

    public static final ArrayList<String> LOGIN_URIS = new ArrayList();

    public static final ArrayList getLoginUris() {
        return LOGIN_URIS;
    }

    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Companion companion = COMPANION;
        String uriString = request.getUri().toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "request.uri.toString()");
        if (companion.isLoginUri(uriString)) {
            if (UserHelper.INSTANCE.isLoggedIn()) {
                callback.onNext();
            } else {
                // The callback is neither continued nor completed here. The held route waits on
                // the LoginResultCallback, which is registered before the login page starts.
                ProfileController profileController = (ProfileController)Router.getService(ProfileController.class, "userService");
                Context toastContext = request.getContext();
                Intrinsics.checkNotNullExpressionValue(toastContext, "request.context");
                ToastUtil.show(toastContext, StringIds.txt_login_toast);
                profileController.requestUpdate(new LoginResultCallback(profileController, callback));
                Context loginContext = request.getContext();
                Intrinsics.checkNotNullExpressionValue(loginContext, "request.context");
                this.startLogin(loginContext, request);
            }
        } else {
            callback.onNext();
        }

    }

    public final void startLogin(Context context, UriRequest request) {
        // The from extra is copied from the original request's intent-extra bundle, with a new
        // empty Bundle as the default, so it is null when the caller set none.
        String from = request.getField(Bundle.class, "com.sankuai.waimai.router.activity.intent_extra", new Bundle()).getString("from");
        DefaultUriRequest uriRequest = (new DefaultUriRequest(context, "jalroria-music://user/login")).putExtra("from", from);
        uriRequest.activityRequestCode(1000);
        UriNavigator.INSTANCE.dispatch(uriRequest);
    }

    static {
        LOGIN_URIS.add("jalroria-music://flutter.grade/admissionList");
        LOGIN_URIS.add("jalroria-music://flutter.user/myFavourite");
        LOGIN_URIS.add("jalroria-music://flutter.user/showList");
        LOGIN_URIS.add("jalroria-music://flutter.user/myPractice");
        LOGIN_URIS.add("jalroria-music://flutter.user/certificate");
        LOGIN_URIS.add("jalroria-music://flutter.user/myOrder");
        LOGIN_URIS.add("jalroria-music://flutter.user/coupon");
        LOGIN_URIS.add("jalroria-music://flutter.exam/examCenter");
        LOGIN_URIS.add("jalroria-music://flutter.user/myStudyRecord");
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isLoginUri(String uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            return getUris().contains(uri);
        }

        public final ArrayList<String> getUris() {
            return LoginRouteHandler.getLoginUris();
        }

        /**
         * Only delegates to the no-argument constructor; COMPANION is built with it.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
