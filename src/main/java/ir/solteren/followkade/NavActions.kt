package ir.solteren.followkade

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ariana.booster.R

/**
 * Moves inside the order flow graph; each direction names its destination and carries the
 * arguments that the destination's Args class reads.
 */
object NavActions {
    fun toCheckout(): NavDirections = Directions(R.id.orderCheckoutFragment)

    fun toPostSelection(username: String): NavDirections =
        Directions(R.id.postPickerFragment, Bundle().apply { putString("username", username) })

    fun actionOpenUrl(url: String): NavDirections =
        Directions(R.id.paymentFragment, Bundle().apply { putString("url", url) })

    class Directions(private val destination: Int, private val args: Bundle = Bundle()) : NavDirections {
        override fun getActionId(): Int = destination
        override fun getArguments(): Bundle = args
    }
}
