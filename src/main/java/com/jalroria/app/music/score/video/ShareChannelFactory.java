/*
 * Channel factory for the share kit: every requested channel code gets a new ShareManager,
 * whatever the code is.
 */
package com.jalroria.app.music.score.video;

import app.share2.ShareManager;
import com.jalroria.lib.share.ChannelCode;
import com.jalroria.lib.share.ShareChannel;
import com.jalroria.lib.share.ChannelFactory;

public final class ShareChannelFactory implements ChannelFactory {
     @Override
     public ShareChannel createChannel(ChannelCode code) {
          return new ShareManager();
     }
}
