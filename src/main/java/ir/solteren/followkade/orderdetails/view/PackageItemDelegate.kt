/*
 * Renders one package row in a Groupie list, showing its count in bold before its title and
 * passing a tap on that text to the callback given at construction.
 */
package ir.solteren.followkade.orderdetails.view

import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.util.showHtml

class PackageItemDelegate(private val entity: PackageEntity, private var onClick : (PackageEntity) -> Unit) : Item() {

    override fun bind(viewHolder: GroupieViewHolder, positions: Int) {
        viewHolder.containerView.apply {
            val pack: String = "<b>" + entity.count + "</b> " + entity.title
            findViewById<AppCompatTextView>(ViewIds.title).apply {
                showHtml(pack)
            }
            // The listener is set again on every bind, so a recycled row always reports the entity
            // it currently shows.
            findViewById<AppCompatTextView>(ViewIds.title).setOnClickListener {
                onClick(entity)
            }
        }
    }

    override fun getLayout(): Int = R.layout.view_select_package_item

}
