/*
 * Parcels one tab: an optional list of ServiceEntity records, followed by four header and text
 * strings and a region. Each ServiceEntity is written in full through its own writeToParcel and
 * read back through ServiceEntity.CREATOR. A single Parcel therefore holds the tab's whole nested
 * tree of services, packages and features.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

data class TabsItem(

	val services: List<ServiceEntity>?,

    val topHeader: String,

    val middleHeader: String,

    val bottomHeader: String,

    val tabText: String = "",

	val region: String

): Parcelable {
	constructor(parcel: Parcel) : this(
			if (parcel.readInt() != 0) {
				// A flag of 1 and a size n are followed by n complete ServiceEntity records. The
				// strings after the list can be read only once all n records have been consumed.
				val list = arrayListOf<ServiceEntity>()
				var item = parcel.readInt()
				while (item != 0) {
					list.add(ServiceEntity.CREATOR.createFromParcel(parcel))
					--item
				}
				list
			} else null,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (services != null) {
			parcel.writeInt(1)
			parcel.writeInt(services.size)
			services.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else parcel.writeInt(0)
		parcel.writeString(topHeader)
        parcel.writeString(middleHeader)
        parcel.writeString(bottomHeader)
        parcel.writeString(tabText)
        parcel.writeString(region)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<TabsItem> {
			override fun createFromParcel(parcel: Parcel): TabsItem {
				return TabsItem(parcel)
			}

			override fun newArray(size: Int): Array<TabsItem?> {
                return arrayOfNulls(size)
            }
		}
	}
}
