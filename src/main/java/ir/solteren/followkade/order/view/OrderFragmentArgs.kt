/*
 * Wraps the order screen's single required navigation argument, an OrderPageEntity, and rebuilds
 * it from a Bundle. fromBundle reads the value stored under the key orderPageEntity and throws if
 * it is absent or null. Equality, hash code and toString all delegate to that one entity.
 */
package ir.solteren.followkade.order.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ir.solteren.followkade.order.entity.OrderPageEntity
import java.io.Serializable

class OrderFragmentArgs(
    val orderPageEntity: OrderPageEntity
) : NavArgs {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is OrderFragmentArgs) return false
    if (orderPageEntity != other.orderPageEntity) return false
    return true
  }

  override fun hashCode(): Int {
    var result = orderPageEntity.hashCode()
    return result
  }

  override fun toString(): String {
    return "OrderFragmentArgs(orderPageEntity=$orderPageEntity)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): OrderFragmentArgs {
      // Sets the class loader so the bundle can unparcel OrderPageEntity and the PackageItem
      // inside it.
      bundle.classLoader = OrderFragmentArgs::class.java.classLoader
      val __orderPageEntity : OrderPageEntity?
      if (bundle.containsKey("orderPageEntity")) {
        // OrderPageEntity implements Parcelable, so this check passes and the value is read by its
        // key.
        if (Parcelable::class.java.isAssignableFrom(OrderPageEntity::class.java) ||
            Serializable::class.java.isAssignableFrom(OrderPageEntity::class.java)) {
          __orderPageEntity = bundle.get("orderPageEntity") as OrderPageEntity?
        } else {
          throw UnsupportedOperationException(OrderPageEntity::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"orderPageEntity\" is missing and does not have an android:defaultValue")
      }
      // A key that is present but holds null gets past the nullable cast and is rejected here.
      if (__orderPageEntity == null) {
        throw IllegalArgumentException("Argument \"orderPageEntity\" is marked as non-null but was passed a null value.")
      }
      return OrderFragmentArgs(__orderPageEntity)
    }
  }
}
