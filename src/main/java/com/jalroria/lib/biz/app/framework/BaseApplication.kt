package com.jalroria.lib.biz.app.framework

import android.app.Application

/**
 * Base of the app's Application. MusicApplication extends it and does its own setup in onCreate.
 */
open class BaseApplication : Application()
