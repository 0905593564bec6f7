/*
 * Binds one PackageEntity into a grid cell showing its count, title and discounted price. The
 * discount badge and the struck-through original price appear only when the discount is above
 * zero. Tapping the cell's container passes the entity to onClick.
 */
package ir.solteren.followkade.packagelist.view

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.util.formatPrice

class PackageGridItem(private val entity: PackageEntity,private var onClick: (PackageEntity) -> Unit) : Item() {
    override fun getLayout(): Int {
        return R.layout.view_grid_package_widget
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.containerView.run {
            val discount = findViewById<AppCompatTextView>(R.id.discount)
            val count = findViewById<AppCompatTextView>(R.id.count)
            val pack = findViewById<AppCompatTextView>(R.id.pack)
            val price = findViewById<AppCompatTextView>(R.id.price)
            val oldPrice = findViewById<AppCompatTextView>(R.id.oldPrice)
            val container = findViewById<View>(R.id.container)
            discount.visibility = if(entity.discount>0) View.VISIBLE else View.GONE
            discount.text = "${entity.discount}%"
            count.text = entity.count.toString()
            pack.text = entity.title
            // The discount is a percentage off the base price: price 200 with discount 15 gives
            // (100-15)*200/100 = 170, which is then formatted after the euro sign.
            price.text = "€ ${((100-entity.discount)*entity.price/100).formatPrice()}"
            oldPrice.visibility = if(entity.discount>0) View.VISIBLE else View.GONE
            oldPrice.text = entity.price.toString()
            // The strike-through flag is OR-ed into the existing flags, so other paint flags stay
            // set and repeated binds never turn it off.
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            container.setOnClickListener { onClick(entity) }
        }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return 1
    }
}
