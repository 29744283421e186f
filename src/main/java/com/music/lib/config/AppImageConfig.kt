package com.music.lib.config

/**
 * The app's image settings handed to ImageLoaderConfig; loads use Glide's defaults.
 */
object AppImageConfig
