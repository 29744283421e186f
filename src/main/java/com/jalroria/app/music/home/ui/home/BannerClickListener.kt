/*
 * On a banner tap, logs "home_banner_clicked" with the banner id, then opens the banner's
 * targetUrl through UriNavigator; nothing opens when the fragment has no context or targetUrl is
 * null.
 */
package com.jalroria.app.music.home.ui.home

import android.view.View
import com.jalroria.app.common.bean.ugc.ModuleItemDataBean
import app.common.util.StatisticTracker
import app.router.UriNavigator

class BannerClickListener(private val fragment: HomeFragment,
                          private val bean: ModuleItemDataBean): View.OnClickListener{
    override fun onClick(v: View?) {
        StatisticTracker.trackEvent("home_banner_clicked", "banner_id", bean.id.toString())
        fragment.context?.let {context ->
            bean.targetUrl?.let { url ->
                UriNavigator.openUri(context, url)
            }
        }
    }

}
