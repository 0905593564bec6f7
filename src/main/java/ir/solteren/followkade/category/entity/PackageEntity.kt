/*
 * One package of a service, parcelled as four ints around one string so it can travel in
 * navigation arguments as the selected package.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * price is the full price; discount is a percentage taken off it.
 */
data class PackageEntity(

	val id: Int,

	val count: Int,

	val title: String = "",

	val price: Int,

	val discount: Int

) : Parcelable {
	/**
	 * The order must match writeToParcel exactly: id, count, title, price, discount. A title
	 * written as null would fail the !! here.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readInt(),
			parcel.readInt(),
			parcel.readString()!!,
			parcel.readInt(),
			parcel.readInt())

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeInt(count)
		parcel.writeString(title)
		parcel.writeInt(price)
		parcel.writeInt(discount)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<PackageEntity> {
			override fun createFromParcel(parcel: Parcel): PackageEntity {
				return PackageEntity(parcel)
			}

			override fun newArray(size: Int): Array<PackageEntity?> {
				return arrayOfNulls(size)
			}
		}
	}
}
