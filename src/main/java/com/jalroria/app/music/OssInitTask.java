/*
 * Task submitted by MusicApplication.initOss. It registers two OSS buckets, for the resource and
 * CDN base URLs, both with the same STS URL, then attaches OssInitListener.
 */
package com.jalroria.app.music;

import app.common.UrlConfig;
import com.music.lib.biz.oss.OssManager;
import task.scheduler.UnzipTaskBase;

public final class OssInitTask extends UnzipTaskBase {
   @Override
   public void execute() {
      OssManager.INSTANCE.addBucket(UrlConfig.INSTANCE.getResourceBaseUrl(), UrlConfig.INSTANCE.getStsUrl());
      OssManager.INSTANCE.addBucket(UrlConfig.INSTANCE.getCdnBaseUrl(), UrlConfig.INSTANCE.getStsUrl());
      OssManager.INSTANCE.setInitListener(new OssInitListener());
   }
}
