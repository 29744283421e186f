package app.router;

import android.net.Uri;

import com.sankuai.waimai.router.core.UriRequest;

import kotlin.jvm.internal.Intrinsics;

public final class MusicSchemeHandler extends com.sankuai.waimai.router.common.NotFoundHandler {

    @Override
    public boolean shouldHandle(UriRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        Uri uri = request.getUri();
        Intrinsics.checkNotNullExpressionValue(uri, "request.uri");
        boolean matched;
        // Exact, case-sensitive match on "jalroria-music"; a URI with no scheme gives null and is not
        // handled.
        if (Intrinsics.areEqual("jalroria-music", uri.getScheme())) {
            matched = true;
        } else {
            matched = false;
        }

        return matched;
    }
}
