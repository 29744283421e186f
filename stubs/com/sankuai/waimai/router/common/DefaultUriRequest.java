// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the request the
// app builds to open a page, carrying the intent extras, request code and intent flags that
// ActivityClassNameHandler starts the activity with.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;

public class DefaultUriRequest extends UriRequest {
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    public static final String FIELD_INTENT_FLAGS = "com.sankuai.waimai.router.activity.intent_flags";

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    private Bundle extras() {
        Bundle extras = getField(Bundle.class, FIELD_INTENT_EXTRA, null);
        if (extras == null) {
            extras = new Bundle();
            putField(FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    public DefaultUriRequest putExtras(Bundle bundle) {
        if (bundle != null) {
            extras().putAll(bundle);
        }
        return this;
    }

    /** With a code of 0 or more and an Activity context the page is started for a result. */
    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        putField(FIELD_INTENT_FLAGS, flags);
        return this;
    }

    public void start() {
        Router.startUri(this);
    }

    /**
     * Routes the URI that started the given (proxy) activity: its query parameters and then its
     * intent extras become extras of the request.
     */
    public static void startFromProxyActivity(Activity activity, OnCompleteListener listener) {
        Intent intent = activity.getIntent();
        Uri data = intent == null ? null : intent.getData();
        DefaultUriRequest request = new DefaultUriRequest(activity, data == null ? "" : data.toString());
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                request.putExtra(name, data.getQueryParameter(name));
            }
        }
        request.putExtras(intent == null ? null : intent.getExtras());
        request.onComplete(listener);
        request.start();
    }
}
