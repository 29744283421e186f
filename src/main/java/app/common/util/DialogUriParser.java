/*
 * Builds a DialogUriBean from the query parameters of a URI string. The static parse and the
 * companion's parse return the same result.
 */
package app.common.util;

import android.net.Uri;

final public class DialogUriParser {

    public DialogUriParser() {
    }

    /** The companion's parse as Kotlin callers call it. */
    public static DialogUriBean parse(String uriStr) {
        return Companion.parse(uriStr);
    }

    public final static class Companion {

        public final DialogUriBean parse(String uriStr) {
            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            Uri uri = Uri.parse(uriStr);
            String title = uri.getQueryParameter("title");
            // Title, content, submit text and submit URL fall back to empty strings when absent,
            // so those four fields are never null.
            if (title == null) title = "";
            String content = uri.getQueryParameter("content");
            if (content == null) content = "";
            String submitTxt = uri.getQueryParameter("submitTxt");
            if (submitTxt == null) submitTxt = "";
            String submitTargetUrl = uri.getQueryParameter("submitTargetUrl");
            if (submitTargetUrl == null) submitTargetUrl = "";
            String cancelTxt = uri.getQueryParameter("cancelTxt");
            String cancelTargetUrl = uri.getQueryParameter("cancelTargetUrl");
            return new DialogUriBean(title, content, submitTxt, submitTargetUrl, cancelTxt, cancelTargetUrl);
        }

        public Companion() {
        }
    }

    public final static Companion Companion = new Companion();
}
