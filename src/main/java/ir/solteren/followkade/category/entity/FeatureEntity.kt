/*
 * Holds a title and an icon string, written to and read from a Parcel field by field.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

data class FeatureEntity(

	val title: String,

	val icon: String = ""

) : Parcelable {
	/**
	 * Reads in the order writeToParcel writes; a null string in the parcel throws at the !!.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readString()!!,
			parcel.readString()!!)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(title)
		parcel.writeString(icon)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<FeatureEntity> {
			override fun createFromParcel(parcel: Parcel): FeatureEntity {
				return FeatureEntity(parcel)
			}

			override fun newArray(size: Int): Array<FeatureEntity?> {
				return arrayOfNulls(size)
			}
		}
	}
}
