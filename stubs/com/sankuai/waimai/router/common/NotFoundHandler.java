// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: a handler that
// ends every request it claims as not found; subclasses choose what they claim.
package com.sankuai.waimai.router.common;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

public class NotFoundHandler extends UriHandler {
    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        callback.onComplete(UriResult.CODE_NOT_FOUND);
    }
}
