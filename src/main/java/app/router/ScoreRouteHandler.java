package app.router;

import android.content.Context;

import com.jalroria.lib.storage.kv.StorageManager;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

import kotlin.jvm.internal.Intrinsics;

/**
 * 如果没有课程，将banyu-music://score/main 的跳转改为打开 jalroria-music://home/tab?index=1
 */
public final class ScoreRouteHandler implements UriInterceptor {
    @Override
    public void intercept(UriRequest request, UriCallback response) {
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "callback");
        if (Intrinsics.areEqual("jalroria-music://score/main", request.getUri().toString())) {
            // A missing has_course entry reads as false, so without a stored value the user is
            // redirected.
            if (StorageManager.Companion.getInstance().get("has_course", Boolean.FALSE).booleanValue()) {
                response.onNext();
            } else {
                UriNavigator navigator = UriNavigator.INSTANCE;
                Context context = request.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "request.context");
                navigator.openUri(context, "jalroria-music://home/tab?index=1");
                // Completing the request instead of calling onNext stops the chain, so the score
                // page itself does not open.
                response.onComplete(UriResult.CODE_SUCCESS);
            }
        } else {
            response.onNext();
        }

    }
}
