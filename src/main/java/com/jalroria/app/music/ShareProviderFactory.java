package com.jalroria.app.music;

import com.jalroria.lib.share.ChannelCode;
import app.share2.ShareManager;
import com.music.lib.share.ShareProvider;
import com.music.lib.share.ShareProviderCreator;

/**
 * The channel code is ignored, and every call returns a new ShareManager.
 */
public final class ShareProviderFactory implements ShareProviderCreator {
   @Override
   public ShareProvider createProvider(ChannelCode code) {
      return new ShareManager();
   }
}
