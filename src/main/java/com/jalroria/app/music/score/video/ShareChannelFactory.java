package com.jalroria.app.music.score.video;

import com.jalroria.app.common.share.AppShareChannel;
import com.jalroria.lib.share.ChannelCode;
import com.jalroria.lib.share.ShareChannel;
import com.jalroria.lib.share.ShareChannelProvider;

/**
 * Every channel code gets a new AppShareChannel. The code itself is never inspected.
 */
public final class ShareChannelFactory implements ShareChannelProvider {
     @Override
     public ShareChannel createChannel(ChannelCode code) {
          return new AppShareChannel();
     }
}
