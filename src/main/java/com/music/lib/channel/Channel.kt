package com.music.lib.channel

import android.content.Context

/**
 * One vendor channel SDK the app starts at launch, with the install channel it reports.
 */
class Channel(val name: String, val context: Context, val installChannel: String?, val debug: Boolean)
