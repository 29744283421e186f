/*
 * Share channel factory installed by MusicApplication.initShare; it returns a new ShareManager for
 * every channel code.
 */
package com.jalroria.app.music;

import com.jalroria.lib.share.ChannelCode;
import app.share2.ShareManager;
import com.jalroria.lib.share.ShareChannel;
import com.jalroria.lib.share.ChannelFactory;

public final class ShareProviderFactory implements ChannelFactory {
   @Override
   public ShareChannel createChannel(ChannelCode code) {
      return new ShareManager();
   }
}
