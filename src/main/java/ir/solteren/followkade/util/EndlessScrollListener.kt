/*
 * Scroll listener for RecyclerView that reports the first visible position on each scroll that is
 * not upward. It also fires a callback once when the visible window reaches the end of the data.
 * Counts are read from a linear, grid or staggered layout manager. previousTotal and loading then
 * suppress repeat end calls until the item count grows past the total recorded after the last
 * load.
 */
package ir.solteren.followkade.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class EndlessScrollListener(
    private val loadMoreListener: ((Int) -> Unit)? = null,
    private val endOfTheListListener: () -> Unit
) : RecyclerView.OnScrollListener() {
    private var previousTotal = 0 // The total number of items in the dataset after the last load
    private var loading = false // True if we are still waiting for the last set of data to load.

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val spanCount = getSpanCount(recyclerView)

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = recyclerView.layoutManager?.itemCount ?: 0
        val firstVisibleItem = findFirstVisibleItemPosition(recyclerView, IntArray(spanCount))


        // A cleared or shrunken list resets the baseline, so the next growth counts as a finished
        // load.
        if (totalItemCount == 0 || totalItemCount < previousTotal) {
            previousTotal = 0
        }

        // Growth beyond the baseline means the requested page arrived, so the new total is
        // recorded and another end call is allowed.
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }

        val lastVisibleItem = firstVisibleItem + visibleItemCount
        if (dy >= 0) {
            loadMoreListener?.invoke(firstVisibleItem)
        }
        // With 20 items, 5 children and first visible 15, lastVisibleItem is 20 and 20 - 5 <= 20.
        // The end callback fires, and loading stays true until more items appear.
        if (!loading && totalItemCount - visibleItemCount <= lastVisibleItem) {
            loading = true
            endOfTheListListener()
        }
    }

    /**
     * recycler view could be [GridLayoutManager] or [LinearLayoutManager] or [StaggeredGridLayoutManager]
     */
    protected fun findFirstVisibleItemPosition(recyclerView: RecyclerView, into: IntArray): Int {
        var firstVisibleItem = 0
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is StaggeredGridLayoutManager) {
            // For staggered grids only the first span's position is used, and onScrolled sizes
            // into to spanCount.
            val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(into)
            firstVisibleItem = firstVisibleItemPositions[0]
        }
        return firstVisibleItem
    }

    protected fun getSpanCount(recyclerView: RecyclerView): Int {
        var spanCount = 1
        val lm = recyclerView.layoutManager
        when (lm) {
            is GridLayoutManager -> {
                spanCount = lm.spanCount
            }
            is StaggeredGridLayoutManager -> {
                spanCount = lm.spanCount
            }
        }
        return spanCount
    }
}
