package com.music.lib.image.loader

import com.music.lib.config.AppImageConfig

/**
 * What ImageLoader.init is given: the app's image settings.
 */
class ImageLoaderConfig private constructor(val appConfig: AppImageConfig) {

    class Builder(private val appConfig: AppImageConfig) {
        fun build(): ImageLoaderConfig = ImageLoaderConfig(appConfig)
    }
}
