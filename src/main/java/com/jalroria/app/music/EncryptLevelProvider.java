/*
 * Tells the encrypt interceptor its level: the logged-in user's id, or -1 when no one is logged
 * in.
 */
package com.jalroria.app.music;

import app.common.util.UserHelper;
import com.music.lib.biz.security.encrypt.EncryptLevelSupplier;

public final class EncryptLevelProvider implements EncryptLevelSupplier {
   @Override
   public int getEncryptLevel() {
      return UserHelper.INSTANCE.isLoggedIn() ? UserHelper.INSTANCE.getUserId() : -1;
   }
}
