// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a request to open
// a URI, with named fields (extras, request code, flags) that handlers read.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UriRequest {
    private final Context context;
    private final Uri uri;
    private final Map<String, Object> fields = new HashMap<>();
    private OnCompleteListener onCompleteListener;

    public UriRequest(Context context, String uri) {
        this.context = context;
        this.uri = Uri.parse(uri == null ? "" : uri);
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public UriRequest putField(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    /** The field under key when it is a clazz, else defaultValue. */
    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object value = fields.get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : defaultValue;
    }

    public int getIntField(String key, int defaultValue) {
        return getField(Integer.class, key, defaultValue);
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        this.onCompleteListener = listener;
        return this;
    }

    /** Tells the listener how the route ended: 200 is success, any other code an error. */
    public void complete(int resultCode) {
        if (onCompleteListener == null) {
            return;
        }
        if (resultCode == UriResult.CODE_SUCCESS) {
            onCompleteListener.onSuccess(this);
        } else {
            onCompleteListener.onError(this, resultCode);
        }
    }

    public String toFullString() {
        return uri + " " + fields;
    }
}
