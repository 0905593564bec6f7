/*
 * One order row: id, display texts, icon, an action button's text and link, numeric status with
 * its text, and price.
 */
package ir.solteren.followkade.history.entity

data class OrderItem(val orderId: String,
                     val title: String,
                     val icon: String,
                     val buttonText: String,
                     val buttonLink: String,
                     val status: Int,
                     val statusText: String,
                     val price: Int
)
