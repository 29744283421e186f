/*
 * When a push token arrives, it is stored under regId and sent to the server through PushApi.
 */
package com.jalroria.app.music;

import com.jalroria.lib.storage.kv.StorageManager;
import lib.network.ApiServiceFactory;
import com.music.lib.push.PushRegistrationListener;

public final class PushTokenListener implements PushRegistrationListener {
   @Override
   public void onRegistered(String token) {
      // A null token is neither stored nor sent.
      if (token != null) {
         StorageManager.Companion.getInstance().put("regId", token);
         ApiServiceFactory.INSTANCE.createService(MusicApplication.PushApi.class).addPushInfo(new MusicApplication.PushInfoRequest(token)).enqueue(new PushInfoCallback());
      }

   }
}
