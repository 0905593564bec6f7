/*
 * Rebuilds the order-details arguments from a navigation Bundle. Both keys must be present. The
 * page entity may hold null, but the selected package must not. Each value's class must be
 * Parcelable or Serializable, or an exception is thrown before that value is read.
 */
package ir.solteren.followkade.orderdetails.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import java.io.Serializable

data class OrderDetailsFragmentArgs(
    val packageListPageEntity: PackageListPageEntity?,
    val packageSelected: PackageEntity
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrderDetailsFragmentArgs {
            // Setting the class loader lets the Bundle unmarshal this app's Parcelable classes
            // when values are read.
            bundle.classLoader = OrderDetailsFragmentArgs::class.java.classLoader
            val __packageListPageEntity : PackageListPageEntity?
            if (bundle.containsKey("packageListPageEntity")) {
                // The class check is static, so it passes or fails the same way on every call. A
                // present key holding null is accepted for this argument.
                if (Parcelable::class.java.isAssignableFrom(PackageListPageEntity::class.java) ||
                        Serializable::class.java.isAssignableFrom(PackageListPageEntity::class.java)) {
                    __packageListPageEntity =
                        bundle.get("packageListPageEntity") as PackageListPageEntity?
                } else {
                    throw UnsupportedOperationException(PackageListPageEntity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"packageListPageEntity\" is missing and does not have an android:defaultValue")
            }
            // Checked after the page entity, so a Bundle missing both keys reports
            // packageListPageEntity as the missing one.
            val __packageSelected : PackageEntity?
            if (bundle.containsKey("packageSelected")) {
                if (Parcelable::class.java.isAssignableFrom(PackageEntity::class.java) ||
                        Serializable::class.java.isAssignableFrom(PackageEntity::class.java)) {
                    __packageSelected = bundle.get("packageSelected") as PackageEntity?
                } else {
                    throw UnsupportedOperationException(PackageEntity::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Unlike the page entity, a present but null package is rejected with
                // IllegalArgumentException.
                if (__packageSelected == null) {
                    throw IllegalArgumentException("Argument \"packageSelected\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"packageSelected\" is missing and does not have an android:defaultValue")
            }
            return OrderDetailsFragmentArgs(__packageListPageEntity, __packageSelected)
        }
    }
}
