/*
 * Receives OSS setup callbacks and forwards each message, plus a fixed completion message, to the
 * info log under MusicApplication's tag.
 */
package com.jalroria.app.music;

import app.common.util.Logger;
import com.music.lib.biz.oss.OssCallback;

public final class OssInitListener implements OssCallback {
   @Override
   public void onLog(String msg) {
      String tag = MusicApplication.Companion.getLogTag();
      Logger.Companion.info(tag, msg);
   }

   @Override
   public void onComplete() {
      String tag = MusicApplication.Companion.getLogTag();
      Logger.Companion.info(tag, "oss 初始化完成");
   }
}
