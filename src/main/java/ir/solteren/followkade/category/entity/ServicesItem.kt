/*
 * Parcels a service item made of an id, a title, an optional PackageItem list and a description.
 * writeToParcel writes the fields in the same order the Parcel constructor reads them.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

data class ServicesItem(

    val id: Int = 0,

    val title: String = "",

	val packages: List<PackageItem>?,

	val desc: String

):Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readInt(),
			parcel.readString()!!,
		if (parcel.readInt() != 0) {
			// Counts down from the written size and reads one PackageItem per step; a flag of 0
			// skips this block and leaves packages null.
			val list = arrayListOf<PackageItem>()
			var item = parcel.readInt()
			while (item != 0) {
				list.add(PackageItem.CREATOR.createFromParcel(parcel))
				--item
			}
			list
		} else null,

		parcel.readString()!!
	)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
		parcel.writeString(title)
		if (packages != null) {
			parcel.writeInt(1)
			parcel.writeInt(packages.size)
			packages.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else parcel.writeInt(0)
		// desc is written last, to match the final readString in the constructor.
		parcel.writeString(desc)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {

		@JvmField
		val CREATOR = object : Parcelable.Creator<ServicesItem> {
			override fun createFromParcel(parcel: Parcel): ServicesItem {
				return ServicesItem(parcel)
			}

			override fun newArray(size: Int): Array<ServicesItem?> {
                return arrayOfNulls(size)
            }
		}
	}
}
