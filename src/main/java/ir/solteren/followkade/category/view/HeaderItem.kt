/*
 * A Groupie row that puts three header strings into the title, subtitle and subtitle2 text views
 * of its layout.
 */
package ir.solteren.followkade.category.view

import android.widget.TextView
import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.ViewIds

class HeaderItem(private val topHeader: String, private val middleHeader: String, private val bottomHeader: String) : Item() {
    override fun getLayout(): Int
        = R.layout.view_main_header_widget

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.containerView){
            findViewById<TextView>(ViewIds.title).text = topHeader
            findViewById<TextView>(ViewIds.subtitle).text = middleHeader
            findViewById<TextView>(ViewIds.subtitle2).text = bottomHeader
        }
    }

    /**
     * Always takes a single span, whatever the grid's total span count.
     */
    override fun getSpanSize(position: Int, count: Int): Int
        = 1

}
