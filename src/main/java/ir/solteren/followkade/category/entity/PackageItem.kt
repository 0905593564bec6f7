/*
 * Carries the data for the order-by-link screen as a Parcelable. The tests pass it inside
 * OrderPageEntity, with an icon text that contains a %s placeholder.
 */
package ir.solteren.followkade.category.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A package ordered by link: the texts of its order screen, its price and discount percentage.
 */
data class PackageItem(

	val id: Int,

	val titleDetails: String,

	val inputHint: String,

	val inputLinkHelp: String,

	val hintButtonText: String,

	val hintButtonLink: String,

	val desc: String,

	val icon: String,

	val price: Int,

	val discount: Int,

	val isPost: Boolean

) : Parcelable {
	/**
	 * Reads back in writeToParcel's order: id, seven strings, price, discount, then isPost as an
	 * int, where any nonzero value is true.
	 */
	constructor(parcel: Parcel) : this(
			parcel.readInt(),
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readInt(),
			parcel.readInt(),
			parcel.readInt() != 0)

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeString(titleDetails)
		parcel.writeString(inputHint)
		parcel.writeString(inputLinkHelp)
		parcel.writeString(hintButtonText)
		parcel.writeString(hintButtonLink)
		parcel.writeString(desc)
		parcel.writeString(icon)
		parcel.writeInt(price)
		parcel.writeInt(discount)
		// isPost is stored as 1 or 0 to match the int the constructor reads back.
		parcel.writeInt(if (isPost) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR = object : Parcelable.Creator<PackageItem> {
			override fun createFromParcel(parcel: Parcel): PackageItem {
				return PackageItem(parcel)
			}

			override fun newArray(size: Int): Array<PackageItem?> {
				return arrayOfNulls(size)
			}
		}
	}
}
