/*
 * Exposes a "user" module to web pages in a WebView. Each JavaScript-callable method takes the
 * page's callback id and answers through the web view's sendResponseToJS with a success or fail
 * JSResponse for that id. The token and user profile are answered at once from the session holder
 * and the profile service. Delivery address and coupon picking open Flutter pages by URI and
 * answer only when the Flutter bridge calls back under a named key. Each callback is registered
 * before navigation so that it can receive the Flutter page's result.
 */
package app.webjs;

import android.webkit.JavascriptInterface;

import com.jalroria.app.common.service.user.UserEntity;
import com.jalroria.lib.biz.security.AuthInfo;
import com.jalroria.lib.wvsupport.BaseJSInterface;
import com.jalroria.lib.wvsupport.IWebView;
import com.jalroria.lib.wvsupport.JSResponse;

import app.bridge2.BridgeResultCallback;
import app.bridge2.FlutterBridgeService;
import app.profile.ProfileController;
import app.router.UriNavigator;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.Router;

import app.launch.StringIds;
import lib.session.SessionHolder;
import lib.util.AppUtil;
import lib.util.JsonUtils;

import java.util.Iterator;
import java.util.Map;

public final class UserJsInterface extends BaseJSInterface {

    @Override
    public String getModuleName() {
        return "user";
    }

    @Override
    public void setModuleName(String moduleName) {
        // 模块名固定为 "user"
    }


    @JavascriptInterface
    public final void getAuthInfo(final String callbackId) {
        AuthInfo info = SessionHolder.INSTANCE.getAuthInfo();
        // Only the token is passed to the page, and the second field is sent as null.
        AuthInfo authInfo = new AuthInfo(info != null ? info.getToken() : null, (String) null);
        JSResponse response;
        // With no auth info held, the page gets the localized not-logged-in string as the failure
        // message.
        if (info != null) {
            JSResponse.Companion companion = JSResponse.Companion;
            response = companion.success(callbackId, authInfo);
        } else {
            JSResponse.Companion companion = JSResponse.Companion;
            String message = AppUtil.Companion.getApplicationContext().getResources().getString(StringIds.err_user_not_login);
            response = companion.fail(callbackId, message);
        }

        this.getWebview().sendResponseToJS(response);
    }

    @JavascriptInterface
    public final void getUserInfo(String callbackId) {
        // The profile service is looked up by class and the key "userService". A null entity
        // yields a fixed English failure message instead of the localized one that getAuthInfo
        // uses.
        UserEntity userEntity = ((ProfileController) Router.getService(ProfileController.class, "userService")).getUserEntity();
        if (userEntity != null) {
            this.getWebview().sendResponseToJS(JSResponse.Companion.success(callbackId, (Object) userEntity));
        } else {
            this.getWebview().sendResponseToJS(JSResponse.Companion.fail(callbackId, "user not login"));
        }

    }

    @JavascriptInterface
    public final void pickDeliveryAddress(final String callbackId) {
        // The key must match the one the Flutter page reports under, or the page never receives
        // this callback id's answer.
        FlutterBridgeService.companion.registerCallback("BYPickDeliveryAddress", new BridgeResultCallback() {
            @Override
            public void accept(Object data) {
                UserJsInterface.this.getWebview().sendResponseToJS(JSResponse.Companion.success(callbackId, data));
            }
        });
        UriNavigator.INSTANCE.dispatch(new DefaultUriRequest(this.getWebview().getContext(), "jalroria-music://flutter.user/pickDeliveryAddress"));
    }

    @JavascriptInterface
    public final void pickAvailableCoupon(final String callbackId, String params) {
        // The coupon result comes back the same way as the address result, under its own bridge
        // key.
        FlutterBridgeService.companion.registerCallback("BYPickAvailableCoupon", (BridgeResultCallback) (new BridgeResultCallback() {
            @Override
            public void accept(Object data) {
                UserJsInterface.this.getWebview().sendResponseToJS(JSResponse.Companion.success(callbackId, data));
            }
        }));
        // params is parsed into a map, and each value is cast to Number and passed as an int
        // extra. A non-numeric value therefore throws ClassCastException, and fractions are
        // truncated, so 2.7 becomes 2. A null map sends the request with no extras.
        Map param = JsonUtils.INSTANCE.jsonToMap(params);
        DefaultUriRequest request = new DefaultUriRequest(this.getWebview().getContext(), "jalroria-music://flutter.user/productCouponList");
        if (param != null) {
            Iterator iterator = param.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                request.putExtra((String) entry.getKey(), ((Number) entry.getValue()).intValue());
            }
        }

        UriNavigator.INSTANCE.dispatch(request);
    }

    /**
     * The web view is handed to the base class, and every response here goes out through
     * getWebview.
     */
    public UserJsInterface(IWebView webview) {
        super(webview);
    }
}
