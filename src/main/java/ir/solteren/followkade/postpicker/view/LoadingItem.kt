/*
 * Groupie list row that starts the dilating-dots progress animation each time it is bound.
 */
package ir.solteren.followkade.postpicker.view

import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar

class LoadingItem : Item() {

    override fun getLayout(): Int {

        return R.layout.view_loading_widget
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.containerView.findViewById<DilatingDotsProgressBar>(R.id.progressbar).show()
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {

        // Returning 2 makes the row fill the full width of the fragment's two-column grid, because
        // the grid's span lookup asks each item for its span.
        return 2
    }
}
