package app.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * 处理用户信息更新跳转
 */
public final class ProfileRouteHandler extends UriHandler {
    @Override
    public boolean shouldHandle(UriRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        Uri uri = request.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "request.uri");
        String uriString = uri.toString();
        Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
        return StringsKt.startsWith(uriString, "jalroria-music://service", false);
    }

    @Override
    public void handleInternal(UriRequest request, UriCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Uri uri = request.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "request.uri");
        String path = uri.getPath();
        boolean pathEmpty;
        if (path != null && path.length() != 0) {
            pathEmpty = false;
        } else {
            pathEmpty = true;
        }

        // A missing or empty path gives 400; any other path except the one below gives 404.
        if (pathEmpty) {
            callback.onComplete(400);
        } else if (path == null || path.hashCode() != -1368770938 || !path.equals("/updateUserProfile")) {
            callback.onComplete(404);
        } else {
            Context context = request.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "request.context");
            this.refreshProfile(context);
            callback.onComplete(200);
        }
    }

    public final void refreshProfile(Context context) {
        Intent intent = new Intent("action_refresh_profile");
        // Only receivers registered through LocalBroadcastManager in this process get
        // "action_refresh_profile"; it is sent before the request completes with 200.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
