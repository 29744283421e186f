package app.router;

import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebRouteHandler extends UriHandler {
    @Override
    public boolean shouldHandle(UriRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        String scheme = request.getUri().getScheme();
        return !(scheme == null || scheme.length() == 0) &&
                (StringsKt.startsWith(scheme, "http", false) || StringsKt.startsWith(scheme, "https", false));
    }

    @Override
    public void handleInternal(UriRequest request, UriCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(callback, "callback");
        try {
            // -1 is used when the original request carries no request code.
            int requestCode = request.getIntField("com.sankuai.waimai.router.activity.request_code", -1);
            UriNavigator.INSTANCE.dispatch(new DefaultUriRequest(request.getContext(), "jalroria-music://web/")
                    .putExtra("url", request.getUri().toString())
                    .activityRequestCode(requestCode));
            callback.onComplete(200);
        } catch (Exception e) {
            callback.onComplete(500);
        }
    }
}
