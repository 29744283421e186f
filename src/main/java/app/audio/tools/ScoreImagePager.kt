/*
 * Pages a fixed list of prepared score image views in a ViewPager, adding and removing the same
 * view objects rather than creating new ones. setupPager builds the adapter and tracks drag versus
 * idle scroll state through a page-change listener. It then swaps the pager's internal scroller by
 * reflection, attaches the adapter and jumps to the starting page. The tracked state is shared
 * with the replacement scroller, which picks a slower duration for scrolls that begin while the
 * pager is idle.
 */
package app.audio.tools

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class ScoreImagePager(private val viewPager: ViewPager, private val imgViews: ArrayList<View>) {

    var adapter: ImagePagerAdapter? = null
    /**
     * Starts false; set by the page-change listener and read by ViewPagerScroller to choose the
     * scroll duration. SCROLL_STATE_SETTLING leaves it unchanged.
     */
    private var isScrollIdle: Boolean = false

    fun setupPager(init: Int) {
        adapter = ImagePagerAdapter()
        // Keeps up to 20 pages on each side attached, so image views are seldom removed and
        // re-added while swiping.
        viewPager.offscreenPageLimit = 20
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {

                        isScrollIdle = false
                    }
                    ViewPager.SCROLL_STATE_IDLE -> {

                        isScrollIdle = true
                    }
                    else -> {
                    }

                }


            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {


            }

            override fun onPageSelected(pagePos: Int) {

            }
        })

        // Runs before the adapter and current item are set, so any scroll triggered by setting the
        // current item already uses the replacement scroller.
        replaceScroller()
        viewPager.adapter = adapter
        viewPager.currentItem = init
    }

    inner class ImagePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return imgViews.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(imgViews[position])
        }

        /**
         * The returned key is the page view itself, which is what isViewFromObject compares
         * against.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imgViews[position])
            return imgViews[position]
        }
    }


    fun replaceScroller() {

        try {
            //mScroller
            var field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true

            //sInterpolator
            var fieldInter = ViewPager::class.java.getDeclaredField("sInterpolator")
            fieldInter.isAccessible = true

            var context: Context = viewPager.context
            field.set(
                viewPager,
                ViewPagerScroller(context, fieldInter.get(null) as Interpolator)
            )
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        
        }

    }

    inner class ViewPagerScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The duration passed in is ignored. A scroll that starts while the pager is idle,
            // such as one from changing the current item in code, takes 2000 ms. Any other scroll,
            // including the settle after a drag, takes 500 ms.
            var duration: Int = 500
            if(isScrollIdle==true){

                duration=2000
            }
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }


}
