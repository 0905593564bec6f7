/*
 * Binds one order into a row of the history list, built from view_order_widget, filling in the
 * text, icon, status styling and link button from an OrderItem. Clicks are not handled here: the
 * button passes the order's buttonLink to the onClick lambda supplied by whoever builds the item.
 */
package ir.solteren.followkade.history.view

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.ariana.booster.R
import com.squareup.picasso.Picasso

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.history.entity.OrderItem
import ir.solteren.followkade.util.formatImageUrlByDeviceDensity

class OrderItemModel(
    private val orderItem: OrderItem,
    private var onClick: (String) -> Unit
) : Item() {

    override fun getLayout(): Int {
        return R.layout.view_order_widget
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        with(viewHolder.containerView) {
            findViewById<AppCompatTextView>(ViewIds.packageItem).text =
                orderItem.title

            // The price is shown as the value's string form followed by a space and the euro sign,
            // with no other formatting.
            findViewById<AppCompatTextView>(ViewIds.priceValue).text =
                "${orderItem.price} €"

            findViewById<AppCompatTextView>(ViewIds.orderIdValue).text =
                orderItem.orderId

            // The icon view is looked up twice: once so formatImageUrlByDeviceDensity can be
            // called on it to produce the URL, and again as Picasso's target.
            Picasso.get()
                .load(findViewById<AppCompatImageView>(ViewIds.icon).formatImageUrlByDeviceDensity(orderItem.icon))
                .into(findViewById<AppCompatImageView>(ViewIds.icon))

            findViewById<AppCompatTextView>(ViewIds.stateValue).apply {
                text = orderItem.statusText
                // Status 0, 1 and 2 select the success, warning and error colors with matching
                // background shapes; any other value sets neither, so only the status text
                // changes.
                when (orderItem.status) {
                    0 -> {
                        setTextColor(ContextCompat.getColor(context, R.color.success))
                        setBackgroundResource(R.drawable.shape_order_success_state)
                    }
                    1 -> {
                        setTextColor(ContextCompat.getColor(context, R.color.warning))
                        setBackgroundResource(R.drawable.shape_order_warning_state)
                    }
                    2 -> {
                        setTextColor(ContextCompat.getColor(context, R.color.error))
                        setBackgroundResource(R.drawable.shape_order_error_state)
                    }
                }
            }
            findViewById<AppCompatButton>(ViewIds.linkButton)
                .apply {
                    text = orderItem.buttonText
                    // The listener captures the link of the item being bound, so a recycled row
                    // sends the link of whichever item was bound to it last.
                    setOnClickListener {
                        onClick(orderItem.buttonLink)
                    }
                }

        }
    }
}
