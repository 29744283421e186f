/*
 * Supplies a share handler for any channel code: the code is ignored and a new ShareManager is
 * returned on every call.
 */
package com.jalroria.app.music.pgc

import com.jalroria.lib.share.ChannelCode
import app.share2.ShareManager
import com.jalroria.lib.share.ShareChannel as ShareHandler
import com.jalroria.lib.share.ChannelFactory as ShareHandlerFactory

class ChannelShareFactory : ShareHandlerFactory {
    override fun createChannel(code: ChannelCode): ShareHandler {
        return ShareManager()
    }
}
