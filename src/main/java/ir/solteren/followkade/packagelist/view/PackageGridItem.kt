package ir.solteren.followkade.packagelist.view

import android.graphics.Paint
import android.view.View
import com.ariana.booster.R
import f.c.a.k.a
import f.c.a.k.b
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.util.formatPrice
import kotlinx.android.synthetic.main.view_grid_package_widget.view.*

class PackageGridItem(private val entity: PackageEntity,private var onClick: (PackageEntity) -> Unit) : a() {
    override fun j(): Int {
        return R.layout.view_grid_package_widget
    }

    override fun c(viewHolder: b, position: Int) {
        viewHolder.R().run {
            // The badge and the struck-through old price appear only when the discount is above 0.
            discount.visibility = if(entity.discount>0) View.VISIBLE else View.GONE
            discount.text = "${entity.discount}%"
            count.text = entity.count.toString()
            pack.text = entity.title
            // This is the discounted price. For example, price 200 with discount 25 gives
            // (100-25)*200/100 = 150.
            price.text = "€ ${((100-entity.discount)*entity.price/100).formatPrice()}"
            oldPrice.visibility = if(entity.discount>0) View.VISIBLE else View.GONE
            oldPrice.text = entity.price.toString()
            // OR adds strike-through while keeping the view's other paint flags, so binding a
            // reused view repeatedly is harmless.
            oldPrice.paintFlags = oldPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            container.setOnClickListener { onClick(entity) }
        }
    }

    override fun k(spanCount: Int, position: Int): Int {
        return 1
    }
}
