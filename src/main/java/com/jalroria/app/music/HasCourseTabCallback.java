/*
 * Stores whether the course tab should exist under has_course. A null response stores false.
 */
package com.jalroria.app.music;

import com.jalroria.app.music.home.bean.HasCourseTab;
import com.jalroria.lib.storage.kv.StorageManager;
import app.relogin.LoginExpiredCallback;

public final class HasCourseTabCallback extends LoginExpiredCallback<HasCourseTab> {
   @Override
   public void onData(HasCourseTab data) {
      StorageManager.Companion.getInstance().put("has_course", data != null ? Boolean.valueOf(data.getHasCourseTab()) : Boolean.FALSE);
   }
}
