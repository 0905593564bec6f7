package ir.solteren.followkade.category.entity

/**
 * Answer of GET list; a null tabs field is read as no tabs.
 */
data class CategoryResponse(val tabs: List<TabsItem>?)
