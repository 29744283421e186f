/*
 * Opens native pages that Flutter asks for by building one router request. The decoded URL is the
 * target, the param and extData maps travel as serializable extras, and the from extra marks
 * Flutter as the source. Any query values are added as string extras. Home URLs also get flags
 * that clear the task.
 */
package app.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.jalroria.app.common.SerializableMap;
import com.idlefish.flutterboost.interfaces.INativeRouter;
import com.sankuai.waimai.router.annotation.RouterService;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@RouterService
public final class FlutterRouterService implements INativeRouter {

    @Override
    public void openContainer(Context context, String url, Map<String, Object> param,
                      int requestCode, Map<String, Object> extData) throws UnsupportedEncodingException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        // The URL is decoded once for routing; query values are taken from the original URL, whose
        // parser decodes each value on its own.
        String decodedUrl = URLDecoder.decode(url, "UTF-8");
        DefaultUriRequest request = new DefaultUriRequest(context, decodedUrl);
        if (param != null) {
            // Each map is wrapped by putMapExtra under its own key, so Flutter params and ext data
            // arrive as separate bundle entries.
            this.putMapExtra(request, "params_from_flutter", param);
        }
        if (extData != null) {
            this.putMapExtra(request, "exts_from_flutter", extData);
        }
        request.putExtra("from", "from_flutter");
        request.activityRequestCode(requestCode);
        if (StringsKt.startsWith(decodedUrl, "jalroria-music://home/", false)) {
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            request.setIntentFlags(268468224);
        }
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        String query = uri.getQuery();
        boolean queryEmpty;
        // A URL without a query, or with only a trailing '?', adds no extras.
        queryEmpty = (query == null || query.length() == 0);
        if (!queryEmpty) {
            for (String s:uri.getQueryParameterNames()) {
                // getQueryParameter returns the first value of a repeated key, so ?a=1&a=2 adds
                // a=1.
                request.putExtra(s, uri.getQueryParameter(s));
            }
        }
        request.start();
    }

    public final void putMapExtra(DefaultUriRequest request, String key, Map<String, Object> map) {
        // Wraps the map in a SerializableMap so it fits in a Bundle under the given key, then
        // merges that Bundle into the request's extras.
        Bundle bundle = new Bundle();
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setData(map);
        bundle.putSerializable(key, serializableMap);
        request.putExtras(bundle);
    }
}
