/*
 * Share callback that only logs: failures are logged with their reason and successes with the
 * shared ShareInfo, both at debug level under the tag share.
 */
package com.jalroria.app.music.score.video;

import android.util.Log;

import com.jalroria.lib.share.ShareCallback;
import com.jalroria.lib.share.ShareFailReason;
import com.jalroria.lib.share.ShareInfo;

public final class ShareResultCallback implements ShareCallback {
     @Override
     public void onFailure(ShareInfo shareInfo, ShareFailReason failReason) {
          Log.d("share", "share fail: " + failReason);
     }

     @Override
     public void onSuccess(ShareInfo shareInfo) {
          Log.d("share", "share success: " + shareInfo);
     }
}
