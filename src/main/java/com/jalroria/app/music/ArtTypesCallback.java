/*
 * Saves the art-type response from the startup request to the key-value store. The whole response
 * goes in as JSON under one key, and its score and video parts go under separate keys.
 */
package com.jalroria.app.music;

import com.jalroria.app.music.home.bean.ArtTypeResponse;
import com.jalroria.lib.storage.kv.StorageManager;
import app.relogin.LoginExpiredCallback;
import lib.util.JsonUtils;

public final class ArtTypesCallback extends LoginExpiredCallback<ArtTypeResponse> {
   @Override
   public void onData(ArtTypeResponse data) {
      // A null response leaves all three stored values untouched, so any earlier values remain.
      if (data != null) {
         StorageManager.Companion.getInstance().put("BYStorageKey_ArtTypes", JsonUtils.INSTANCE.toJson(data));
         StorageManager.Companion.getInstance().put("ScoreArtTypes", data.getScore());
         StorageManager.Companion.getInstance().put("VideoArtTypes", data.getVideo());
      }

   }
}
