/*
 * Carries the chosen package and its app, category and service ids as a Parcelable, so they can
 * travel as a navigation argument to the order screen. writeToParcel writes the package first and
 * then three ints. Creator.createFromParcel must read them back in exactly that order.
 */
package ir.solteren.followkade.order.entity

import android.os.Parcel
import android.os.Parcelable
import ir.solteren.followkade.category.entity.PackageItem

data class OrderPageEntity(
    val packageItem: PackageItem,
    val appId: Int,
    val catId: Int,
    val serviceId: Int
) : Parcelable {

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPageEntity> = Creator()
    }

    class Creator : Parcelable.Creator<OrderPageEntity> {
        override fun createFromParcel(parcel: Parcel): OrderPageEntity {
            // Named arguments are evaluated in the order written, so this reads the package first,
            // then appId, catId and serviceId, matching writeToParcel.
            return OrderPageEntity(packageItem = PackageItem.CREATOR.createFromParcel(parcel),
                appId = parcel.readInt(),
            catId = parcel.readInt(),
            serviceId = parcel.readInt())
        }

        override fun newArray(size: Int): Array<OrderPageEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        this.packageItem.writeToParcel(parcel,0)
        parcel.writeInt(this.appId)
        parcel.writeInt(this.catId)
        parcel.writeInt(this.serviceId)
    }

}
