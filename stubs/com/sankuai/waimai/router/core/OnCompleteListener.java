// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: told how a
// started request ended.
package com.sankuai.waimai.router.core;

public interface OnCompleteListener {
    void onSuccess(UriRequest request);

    void onError(UriRequest request, int resultCode);
}
