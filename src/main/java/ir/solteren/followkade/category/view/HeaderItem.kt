package ir.solteren.followkade.category.view

import android.widget.TextView
import com.ariana.booster.R
import f.c.a.k.a
import ir.solteren.followkade.ViewIds

class HeaderItem(private val topHeader: String, private val middleHeader: String, private val bottomHeader: String) : a() {
    override fun j(): Int
        = R.layout.view_main_header_widget

    /**
     * Writes the three strings to title, subtitle and subtitle2 in constructor order.
     */
    override fun c(viewHolder: f.c.a.k.b, position: Int) {
        with(viewHolder.R()){
            findViewById<TextView>(ViewIds.title).text = topHeader
            findViewById<TextView>(ViewIds.subtitle).text = middleHeader
            findViewById<TextView>(ViewIds.subtitle2).text = bottomHeader
        }
    }

    /**
     * Returns 1 for every position and count.
     */
    override fun k(position: Int, count: Int): Int
        = 1

}
