/*
 * Carries one service's display data and its optional package and feature lists between Android
 * components by flattening them into a Parcel. writeToParcel writes the fields in a fixed order.
 * The Parcel constructor, reached through CREATOR, reads them back in that same order, so any
 * change to one must be mirrored in the other.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

data class ServiceEntity(

	val serviceType: String,

	val showPost: Boolean,

    val color: String,

    val title: String = "",

    val icon: String = "",

	val packages: List<PackageEntity>?,

	val features: List<FeatureEntity>?,

	val iconBackColor: String

):Parcelable {
	constructor(parcel: Parcel) : this(
			parcel.readString()!!,
			parcel.readInt() != 0,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,

			if (parcel.readInt() != 0) {
				// A nullable list is stored as a flag int (0 means null), then the size, then each
				// element. Two packages are written as 1, 2, then two PackageEntity records. A
				// size of 0 gives an empty list rather than null.
				val list = arrayListOf<PackageEntity>()
				var item = parcel.readInt()
				while (item != 0) {
					list.add(PackageEntity.CREATOR.createFromParcel(parcel))
					--item
				}
				list
			} else null,

			if (parcel.readInt() != 0) {
				val list = arrayListOf<FeatureEntity>()
				var item = parcel.readInt()
				while (item != 0) {
					list.add(FeatureEntity.CREATOR.createFromParcel(parcel))
					--item
				}
				list
			} else null,

			parcel.readString()!!)

	/**
	 * Nested elements are written with flags 0; the outer flags are not passed down to them.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(serviceType)
		parcel.writeInt(if (showPost) 1 else 0)
		parcel.writeString(color)
		parcel.writeString(title)
        parcel.writeString(icon)
		if (packages != null) {
			parcel.writeInt(1)
			parcel.writeInt(packages.size)
			packages.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else parcel.writeInt(0)
		if (features != null) {
			parcel.writeInt(1)
			parcel.writeInt(features.size)
			features.forEach {
				it.writeToParcel(parcel, 0)
			}
		}
		else parcel.writeInt(0)
		parcel.writeString(iconBackColor)
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<ServiceEntity> {
			override fun createFromParcel(parcel: Parcel): ServiceEntity {
				return ServiceEntity(parcel)
			}

			override fun newArray(size: Int): Array<ServiceEntity?> {
                return arrayOfNulls(size)
            }
		}
	}
}
