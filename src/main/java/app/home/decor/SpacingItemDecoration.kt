/*
 * Spaces staggered-grid items so each column gets a wide outer margin and a narrow inner gap.
 */
package app.home.decor

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.common.dp2px

class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (view !is ConstraintLayout) {
            return
        }
        // The cast requires a StaggeredGridLayoutManager. Under any other layout manager it throws
        // ClassCastException.
        val spanIndex = (view.layoutParams as StaggeredGridLayoutManager.LayoutParams).spanIndex
        // Span 0 gets 16dp left and 2dp right, and span 1 gets 2dp and 16dp. Two columns therefore
        // have a 4dp gap between them and 16dp at both edges.
        if (spanIndex % 2 == 0) {
            outRect.left = dp2px(view.context, 16f)
            outRect.right = dp2px(view.context, 2f)
        } else {
            outRect.left = dp2px(view.context, 2f)
            outRect.right = dp2px(view.context, 16f)
        }
    }
}
