/*
 * Item decoration that adds half of each spacing to every side of every item, so neighbours are
 * separated by the full spacing.
 */
package ir.solteren.followkade.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val verticalSpacing: Int,
                            private val horizontalSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Halves use integer division, so an odd spacing of 5 gives 2 per side and a gap of 4.
        outRect.top += verticalSpacing / 2
        outRect.right += horizontalSpacing / 2
        outRect.left += horizontalSpacing / 2
        outRect.bottom += verticalSpacing / 2
    }
}
