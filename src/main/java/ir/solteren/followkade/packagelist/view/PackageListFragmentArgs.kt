/*
 * Rebuilds the package list screen's navigation arguments from a Bundle. fromBundle requires the
 * packageListPageEntity key and throws IllegalArgumentException when it is absent. A key that is
 * present but holds null yields a null entity.
 */
package ir.solteren.followkade.packagelist.view

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import ir.solteren.followkade.category.entity.PackageListPageEntity
import java.io.Serializable

data class PackageListFragmentArgs(
    val packageListPageEntity: PackageListPageEntity?
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PackageListFragmentArgs {
            // The bundle needs this class loader to unparcel the custom entity type.
            bundle.setClassLoader(PackageListFragmentArgs::class.java.classLoader)
            val __packageListPageEntity : PackageListPageEntity?
            if (bundle.containsKey("packageListPageEntity")) {
                // The check is made on the class itself, so a type implementing neither interface
                // throws UnsupportedOperationException even when the stored value is null.
                if (Parcelable::class.java.isAssignableFrom(PackageListPageEntity::class.java) ||
                    Serializable::class.java.isAssignableFrom(PackageListPageEntity::class.java)) {
                    __packageListPageEntity = bundle.get("packageListPageEntity") as PackageListPageEntity?
                } else {
                    throw UnsupportedOperationException(PackageListPageEntity::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"packageListPageEntity\" is missing and does not have an android:defaultValue")
            }
            return PackageListFragmentArgs(__packageListPageEntity)
        }
    }
}
