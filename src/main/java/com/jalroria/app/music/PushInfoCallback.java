/*
 * Handles the addPushInfo response by ignoring it.
 */
package com.jalroria.app.music;

import com.jalroria.lib.biz.network.DefaultCallback;

public final class PushInfoCallback extends DefaultCallback<Object> {
   @Override
   public void onData(Object data) {
   }
}
