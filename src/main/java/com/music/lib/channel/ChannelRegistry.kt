package com.music.lib.channel

/**
 * The channel SDKs registered at launch.
 */
object ChannelRegistry {
    private val channels = ArrayList<Channel>()

    @Synchronized
    fun register(channel: Channel) {
        channels.add(channel)
    }
}
