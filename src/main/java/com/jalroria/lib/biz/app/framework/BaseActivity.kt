/*
 * Base activity that adds the full-screen window flag before super.onCreate when a subclass
 * returns true from isFullScreen or isFullscreen. It also gives subclasses showToast. The other
 * switches only return their defaults here, and nothing in this class reads them.
 */
package com.jalroria.lib.biz.app.framework

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.jalroria.lib.util.ToastUtil

/**
 * Base of the app's activities. Subclasses turn the window switches below by overriding them;
 * the full-screen ones hide the status bar before the content is created.
 */
open class BaseActivity : AppCompatActivity() {

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both spellings are checked, so overriding either one is enough to turn full screen on.
        if (isFullScreen() || isFullscreen()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Shows the message through ToastUtil, using this activity as the context.
     */
    fun showToast(message: String?) {
        ToastUtil.show(this, message)
    }

    /**
     * Several switches come in mirrored pairs, such as isSwipeBackEnabled true and
     * isSwipeBackDisabled false. They are separate methods, so overriding one leaves its twin at
     * its default.
     */
    open fun isSwipeBackEnabled(): Boolean = true

    open fun isSwipeBackDisabled(): Boolean = false

    open fun isSwipeEnabled(): Boolean = true

    open fun isStatusBarTinted(): Boolean = false

    open fun isNavBarVisible(): Boolean = true

    open fun showTitleBar(): Boolean = true

    open fun isTitleBarEnabled(): Boolean = true

    open fun isTitleBarVisible(): Boolean = true

    open fun isStatusBarEnabled(): Boolean = true

    open fun isFullScreen(): Boolean = false

    open fun isFullscreen(): Boolean = false

    open fun isFullScreenLayout(): Boolean = false

    open fun fitsStatusBar(): Boolean = true

    open fun fitsSystemWindows(): Boolean = true

    open fun shouldUseStatusBarPadding(): Boolean = true

    open fun isStatusBarPaddingDisabled(): Boolean = false

    open fun isImmersiveModeEnabled(): Boolean = false

    open fun isTransparentStatusBar(): Boolean = false

    open fun isLandscapeLocked(): Boolean = false

    open fun useImmersiveMode(): Boolean = false

    open fun keepScreenOn(): Boolean = false

    open fun allowRotation(): Boolean = true
}
