// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: the end of a
// route, starting the activity named by its class name with the request's extras, flags and
// request code.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

public class ActivityClassNameHandler extends UriHandler {
    private final String className;

    public ActivityClassNameHandler(String className) {
        this.className = className;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Intent intent = new Intent().setClassName(context, className);
        Bundle extras = request.getField(Bundle.class, DefaultUriRequest.FIELD_INTENT_EXTRA, null);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(request.getIntField(DefaultUriRequest.FIELD_INTENT_FLAGS, 0));
        int requestCode = request.getIntField(DefaultUriRequest.FIELD_REQUEST_CODE, -1);
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        // Success is reported once the start call returns, and a missing activity throws out of
        // this method; WMRouter's default launcher catches that case and ends the request with
        // CODE_NOT_FOUND instead.
        callback.onComplete(UriResult.CODE_SUCCESS);
    }
}
