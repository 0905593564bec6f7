/*
 * A list row that shows one option string and passes that string to its callback when tapped.
 */
package ir.solteren.followkade.form.select

import androidx.appcompat.widget.AppCompatTextView

import com.ariana.booster.R

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import ir.solteren.followkade.ViewIds

class OptionItem(
    private val text: String,
    private var onClick: (String) -> Unit
) :
    Item(text.hashCode().toLong()) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.containerView
        view.findViewById<AppCompatTextView>(ViewIds.title)?.text = text
        // The listener is set on every bind, so a recycled row calls the callback of the item it
        // now shows.
        view.setOnClickListener {
            onClick.invoke(text)
        }
    }

    override fun getLayout(): Int = R.layout.view_select_package_item
}
