package app.router;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * uri 跳转
 */
public final class UriNavigator {
    public static final UriNavigator INSTANCE = new UriNavigator();

    public static void dispatch(DefaultUriRequest uriRequest) {
        Intrinsics.checkNotNullParameter(uriRequest, "uriRequest");
        uriRequest.start();
    }

    public static String decodeUrl(String uriString) {
        try {
            String decoded = URLDecoder.decode(uriString, "UTF-8");
            Intrinsics.checkNotNullExpressionValue(decoded, "URLDecoder.decode(uriString, \"UTF-8\")");
            return decoded;
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw is never reached. It only lets the method
            // compile without a return value.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 通过uri方式进行页面跳转，将url中的query转化为{@link DefaultUriRequest} 的extra
     * @param context 启动Activity的context
     * @param uriString 目标页面的完整uri，包含query
     */
    public static void openUri(Context context, String uriString) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        // An empty string opens nothing and returns quietly.
        if (uriString.length() == 0) {
            return;
        }
        Uri uri = Uri.parse(uriString);
        Intrinsics.checkNotNullExpressionValue(uri, "uri");
        // The encoded query is used only to test for a query and to find it in the raw string.
        // Extra values come decoded from getQueryParameter.
        String query = uri.getEncodedQuery();
        if (query == null || query.length() == 0) {
            // 不存在参数的情况，直接跳转
            Router.startUri(context, decodeUrl(uriString));
        } else {
            Set<String> oldQuerySet = uri.getQueryParameterNames();
            String newString = (uriString.startsWith("http") || uriString.startsWith("https")) ? uriString
                    : (!StringsKt.contains(uriString, query, false))? null :
                    uriString.substring(0, uriString.indexOf('?'));
            if (newString == null) {
                return;
            }
            DefaultUriRequest uriRequest = new DefaultUriRequest(context, newString);
            Iterator iterator = oldQuerySet.iterator();

            while (iterator.hasNext()) {
                String element = (String) iterator.next();
                String queryValue = uri.getQueryParameter(element);
                if (queryValue != null) {
                    Intrinsics.checkNotNullExpressionValue(queryValue, "it");
                    uriRequest.putExtra(element, queryValue);
                }
            }

            uriRequest.start();
        }
    }

    public static void openWebUrl(Context context, String url) {
        // A null context makes this do nothing, while a null url throws.
        Intrinsics.checkNotNullParameter(url, "url");
        if (context != null) {
            UriNavigator.INSTANCE.dispatch(new DefaultUriRequest(context, "jalroria-music://web/")
                .putExtra("url", url));
        }
    }

    // 重新抛出异常，无需声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the Throwable leaves unwrapped whether or not it
        // is checked.
        throw (T) thrown;
    }
}
