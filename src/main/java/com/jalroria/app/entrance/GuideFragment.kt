/*
 * Shows one guide image per page. Pages are built through newInstance, which passes the image and
 * a last-page flag as arguments. When a page is flagged as last, tapping its image dispatches a
 * route to the home URI with a "from" extra and then finishes the host activity.
 */
package com.jalroria.app.entrance

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.router.UriNavigator
import com.jalroria.app.R
import com.jalroria.lib.biz.app.framework.BaseFragment
import com.sankuai.waimai.router.common.DefaultUriRequest

class GuideFragment : BaseFragment() {

    companion object {
        /**
         * Both values go into the arguments bundle, so the fragment reads them back in
         * onCreateView rather than taking them as constructor parameters.
         */
        fun newInstance(imgResId: Int, last: Boolean): GuideFragment = GuideFragment().apply {
            arguments = Bundle().apply {
                putInt("imgResId", imgResId)
                putBoolean("isLast", last)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fallbacks apply only when arguments is null; a bundle that lacks the key gives
        // Bundle's own defaults, 0 and false.
        val imgResId = arguments?.getInt("imgResId") ?: R.drawable.guide_1
        val isLast = arguments?.getBoolean("isLast") ?: false
        val view = inflater.inflate(R.layout.fragment_guide, container, false)
        view.findViewById<ImageView>(R.id.img_guide).apply {
            setImageResource(imgResId)
            // Only the last page gets a click listener; earlier pages ignore taps.
            if (isLast) setOnClickListener { goHome() }
        }
        return view
    }

    private fun goHome() {
        // Does nothing when the fragment has no context. Otherwise it dispatches the route before
        // finishing, and the cast requires the context to be an Activity.
        context?.run {
            val request = DefaultUriRequest(this, "jalroria-music://home/")
            request.putExtra("from", "guide")
            UriNavigator.dispatch(request)
            (this as Activity).finish()
        }
    }

}
