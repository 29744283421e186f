/*
 * Switches a score screen between a full-screen layout and a normal one, and places the score
 * image views either stacked in a list or in a pager. enterFullScreen and exitFullScreen mirror
 * each other. Each sets the shared full-screen flag, shows or hides bars and shadows, and toggles
 * the window's full-screen flag and the content padding. Each then recomputes the scroll
 * container's margins and the sizes of the keyboard strip and piano, and moves every measure view
 * to its stored horizontal or vertical position. The flag itself lives in ModeState, reached
 * through the companion property.
 */
package app.audio.tools

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AbsoluteLayout
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import app.music.score.core.support.mode.ModeState
import com.jalroria.app.audio.R
import app.common.dp2px
import app.common.screenWidth
import com.jalroria.app.music.score.MeasureViewBean
import com.jalroria.app.music.score.ScoreActivity
import com.jalroria.app.music.score.musicscore.PianoKeysMidiView
import lib.utils.DisplayUtils

class ScoreLayoutHelper {

    /**
     * 展示乐谱图片
     */
    fun showScoreImages(root: ViewGroup, scoreImgList: ArrayList<View>) {
        root.findViewById<LinearLayout>(R.id.ll_img).removeAllViews()
        scoreImgList.forEach { view ->
            val parent = view.parent
            if (parent!=null && parent is ViewGroup) {
                parent.removeView(view)
            }
            root.findViewById<LinearLayout>(R.id.ll_img).addView(view)
        }
    }

    fun enterFullScreen(activity: ScoreActivity, root: ViewGroup, measureViewList : ArrayList<MeasureViewBean>, showEight: Int, showCount: Int, isCalibrate: Boolean) {
        isFullScreen = true
        root.findViewById<RelativeLayout>(R.id.rl_action_bar).visibility = View.GONE
        root.findViewById<ConstraintLayout>(R.id.rl_bottom_menu).visibility = View.GONE
        root.findViewById<View>(R.id.v_shadow).visibility = View.GONE
        root.findViewById<ImageView>(R.id.img_full_back).visibility = View.VISIBLE
        root.findViewById<View>(R.id.v_full_shadow).visibility = if (isCalibrate) View.GONE else View.VISIBLE
        root.findViewById<ConstraintLayout>(R.id.rl_full_right).visibility = if(isCalibrate) View.GONE else View.VISIBLE
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        val contentView = activity.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
        val mContentView = contentView.getChildAt(0)
        // Top padding is cleared here and set back to the status bar height in exitFullScreen.
        if(mContentView!=null){
            mContentView.setPadding(0, 0, 0, 0)
        }



        //底部留白
        val configLayoutParams =
                root.findViewById<NestedScrollView>(R.id.svContainer).layoutParams as FrameLayout.LayoutParams
        // The cast requires svContainer's params to be FrameLayout.LayoutParams. The params object
        // is changed and then assigned back so the new margins take effect.
        configLayoutParams.topMargin = 0

        // A 60 dp bottom gap is kept only when showEight and showCount are both 1, matching the
        // keyboard strip height set below; otherwise it is 0.
        val marginBottom = if (showEight == 1 && showCount == 1) 60f else 0f
        configLayoutParams.bottomMargin = dp2px(activity,marginBottom)

        val marginRight = 76f

        // showCount 3 always gets 12 dp. Otherwise the margin is 0 in calibration mode and 76 dp
        // elsewhere; for example, showCount 1 outside calibration gives 76 dp.
        val configFullRightMargin = when(showCount){
            3 -> 12f
            else -> if (isCalibrate) {
                0f
            }else {//不是校准模式 与右测阴影保持一定间距
            marginRight
            }
        }




        configLayoutParams.rightMargin = dp2px(activity,configFullRightMargin)


        root.findViewById<NestedScrollView>(R.id.svContainer).layoutParams = configLayoutParams

        //设置键盘宽高和边距
        val lpViewBottom = root.findViewById<LinearLayout>(R.id.rl_bottom).layoutParams as FrameLayout.LayoutParams
        val  screenWidth = activity.screenWidth()
        // This is the last laid-out height, read before the changes made here are applied. The
        // strip takes the longer of this and the screen width, less 76 dp; with 1080 and 2000 px
        // it is 2000 px minus dp2px(76).
        val contentHeight = activity.findViewById<View>(Window.ID_ANDROID_CONTENT).height
        val width = if (screenWidth >= contentHeight) screenWidth else contentHeight
        lpViewBottom.width = width - dp2px(activity,marginRight)
        lpViewBottom.leftMargin = dp2px(activity,3f)
        lpViewBottom.bottomMargin = dp2px(activity,8f)
        // Uses the same showEight/showCount rule as the bottom margin, so the strip collapses to 0
        // in every other case.
        lpViewBottom.height = dp2px(activity,  if (showEight == 1 && showCount == 1) 60f else 0f)
        root.findViewById<LinearLayout>(R.id.rl_bottom).layoutParams = lpViewBottom


        val pianoLp = root.findViewById<PianoKeysMidiView>(R.id.piano).layoutParams
        // Full screen uses a 56 dp piano; exitFullScreen restores 45 dp.
        pianoLp.height = dp2px(activity,56f)
        root.findViewById<PianoKeysMidiView>(R.id.piano).layoutParams = pianoLp
        root.findViewById<PianoKeysMidiView>(R.id.piano).changeBlackKeyWidth(true)
        root.findViewById<PianoKeysMidiView>(R.id.piano).setMidC("C")



        // 遍历整个measureViewList，全部设置成横屏状态
        val totalCount = measureViewList.size
        for (index in 0 until totalCount) {
            val it = measureViewList[index]
            // The !! throws if a measure lacks horizontal info, leaving the views before it
            // already moved.
            val horMeasureViewInfo = it.horMeasureViewInfo!!
            val view = it.view
            view.layoutParams = AbsoluteLayout.LayoutParams(
                horMeasureViewInfo.width, horMeasureViewInfo.height,
                horMeasureViewInfo.x,
                horMeasureViewInfo.y
            )
        }



    }

    fun exitFullScreen(activity: ScoreActivity, root: ViewGroup, measureViewList : ArrayList<MeasureViewBean> , showEight: Int, showCount: Int, isCalibrate: Boolean) {
        isFullScreen = false
        root.findViewById<RelativeLayout>(R.id.rl_action_bar).visibility = View.VISIBLE
        // Calibration mode hides the bottom menu, keyboard strip and shadow. When calibrating,
        // takeIf yields null, so the elvis gives GONE.
        root.findViewById<ConstraintLayout>(R.id.rl_bottom_menu).visibility = ViewGroup.VISIBLE.takeIf { !isCalibrate } ?: View.GONE
        root.findViewById<LinearLayout>(R.id.rl_bottom).visibility = ViewGroup.VISIBLE.takeIf { !isCalibrate } ?: View.GONE
        root.findViewById<View>(R.id.v_shadow).visibility = ViewGroup.VISIBLE.takeIf { !isCalibrate } ?: View.GONE
        root.findViewById<ImageView>(R.id.img_full_back).visibility = View.GONE
        root.findViewById<View>(R.id.v_full_shadow).visibility = View.GONE
        root.findViewById<ConstraintLayout>(R.id.rl_full_right).visibility = View.GONE
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        
        val contentView = activity.findViewById<View>(Window.ID_ANDROID_CONTENT) as ViewGroup
        val mContentView = contentView.getChildAt(0)
        if(mContentView != null){
            mContentView.setPadding(0, DisplayUtils.statusBarHeight(activity), 0, 0)
        }

        //恢复列表边距
        val configLayoutParams =
                root.findViewById<NestedScrollView>(R.id.svContainer).layoutParams as FrameLayout.LayoutParams

        // Restores the 44 dp top margin that full screen set to 0.
        configLayoutParams.topMargin = dp2px(activity,44f)


        // The margin is 100 dp when showEight and showCount are both 1, else 0 in calibration and
        // 50 dp otherwise. The 1/1 case wins even when calibrating.
        val bottomMarginD = if (showEight == 1 && showCount == 1) 100f else if (isCalibrate) 0f else 50f

        configLayoutParams.bottomMargin = dp2px(activity, bottomMarginD)


        // Unlike full screen there is no 76 dp gap; only showCount 3 keeps 12 dp.
        val rightMarginD = when(showCount){
            3 ->12f
            else-> 0f
        }


        configLayoutParams.rightMargin = dp2px(activity,rightMarginD)



        root.findViewById<NestedScrollView>(R.id.svContainer).layoutParams = configLayoutParams


        //设置键盘宽高和边距
        val lpViewBottom = root.findViewById<LinearLayout>(R.id.rl_bottom).layoutParams as FrameLayout.LayoutParams
        val screenWidth = activity.screenWidth()
        val contentHeight = activity.findViewById<View>(Window.ID_ANDROID_CONTENT).height

        // Takes the shorter of screen width and content height, the reverse of enterFullScreen,
        // with no margin; 1080 and 2000 px give 1080 px.
        val width = if (screenWidth >= contentHeight) contentHeight else screenWidth
        lpViewBottom.width = width
        lpViewBottom.leftMargin = 0
        lpViewBottom.bottomMargin = 0

        // Calibration does not change this height, unlike bottomMarginD; the strip is hidden
        // instead.
        lpViewBottom.height = dp2px(activity, if (showEight == 1 && showCount == 1) 100f else 50f)
        root.findViewById<LinearLayout>(R.id.rl_bottom).layoutParams =lpViewBottom

        //恢复键盘高度
        val pianoLp = root.findViewById<PianoKeysMidiView>(R.id.piano).layoutParams
        pianoLp.height = dp2px(activity,45f)
        root.findViewById<PianoKeysMidiView>(R.id.piano).layoutParams = pianoLp

        root.findViewById<PianoKeysMidiView>(R.id.piano).changeBlackKeyWidth(false)
        root.findViewById<PianoKeysMidiView>(R.id.piano).setMidC("")


        //退出全屏模式，设置成竖屏下图片的位置信息
        val totalCount = measureViewList.size
        for (index in 0 until totalCount) {
            val it = measureViewList[index]
            // Same pass as in enterFullScreen, but with the vertical info, which must also be
            // non-null.
            val verMeasureViewInfo = it.verMeasureViewInfo!!
            val view =  it.view
            view.layoutParams = AbsoluteLayout.LayoutParams(
                    verMeasureViewInfo.width, verMeasureViewInfo.height,
                    verMeasureViewInfo.x,
                    verMeasureViewInfo.y
            )
        }




    }


    /**
     * 展示乐谱图片
     */
    fun showScorePager(root: ViewGroup, scoreImgList: ArrayList<View>, position:Int) {
        // Clears the pager and detaches each image so the adapter's instantiateItem can add it
        // without a parent conflict.
        root.findViewById<ViewPager>(R.id.vp).removeAllViews()
        scoreImgList.forEach { view ->
            val parent = view.parent
            if (parent!=null &&parent is ViewGroup) {
                parent.removeView(view)
            }

        }
        val vp = root.findViewById<ViewPager>(R.id.vp)
        // A new ScoreImagePager and adapter are built on each call, then opened at position.
        val pager = ScoreImagePager(vp, scoreImgList)
        pager.setupPager(position)

    }

    companion object {
        /**
         * Backed by ModeState rather than a field, so every helper instance and every ModeState
         * reader see the same value.
         */
        var isFullScreen
            get() = ModeState.isFullScreen()
            set(value) = ModeState.setFullScreen(value)
    }


}
