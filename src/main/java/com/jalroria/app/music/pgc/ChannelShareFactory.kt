package com.jalroria.app.music.pgc

import com.jalroria.lib.share.ChannelCode
import app.share2.ShareManager
import shared.core.lib.share.ShareHandler
import shared.core.lib.share.ShareHandlerFactory

class ChannelShareFactory : ShareHandlerFactory {
    /**
     * Returns a new ShareManager for every channel, and the code is ignored.
     */
    override fun create(code: ChannelCode): ShareHandler {
        return ShareManager()
    }
}
