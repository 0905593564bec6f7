/*
 * Abstract base for post entities, holding likes, short code and preview strings plus a mutable
 * selection flag.
 */
package ir.solteren.followkade.orderdetails.entity

abstract class BasePost {
    abstract val likes: String
    abstract val shortCode: String
    abstract val preview: String
    /**
     * Not a constructor property, so it is left out of equals and hashCode and toggling it never
     * changes equality.
     */
    var isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime classes must match, so two different subtypes with equal fields still
        // compare unequal here.
        if (javaClass != other?.javaClass) return false

        other as BasePost

        if (shortCode != other.shortCode) return false
        return preview == other.preview
    }

    override fun hashCode(): Int {
        var result = shortCode.hashCode()
        result = 31 * 31 * result + preview.hashCode()
        return result
    }
}
