/*
 * Bundles a service with the tab text and region it came from, so the package list and the order
 * flow receive them as one navigation argument.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The service a package list shows, with the tab and region it was picked from.
 */
data class PackageListPageEntity(

	val tabText: String,

	val region: String,

	val service: ServiceEntity

) : Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readString()!!,
			parcel.readString()!!,
			ServiceEntity.CREATOR.createFromParcel(parcel))

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(tabText)
		parcel.writeString(region)
		// The service is written inline, not as a nested Parcelable, so the constructor must read
		// it at the same point through ServiceEntity.CREATOR.
		service.writeToParcel(parcel, 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<PackageListPageEntity> {
			override fun createFromParcel(parcel: Parcel): PackageListPageEntity {
				return PackageListPageEntity(parcel)
			}

			override fun newArray(size: Int): Array<PackageListPageEntity?> {
				return arrayOfNulls(size)
			}
		}
	}
}
