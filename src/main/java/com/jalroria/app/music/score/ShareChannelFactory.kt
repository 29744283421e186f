/*
 * Ignores the requested channel code and always returns a new ShareManager as the channel.
 */
package com.jalroria.app.music.score

import app.share2.ShareManager
import com.jalroria.lib.share.ChannelCode
import com.jalroria.lib.share.ChannelFactory
import com.jalroria.lib.share.ShareChannel

class ShareChannelFactory : ChannelFactory {

    override fun createChannel(code: ChannelCode): ShareChannel? {
        return ShareManager()
    }
}
