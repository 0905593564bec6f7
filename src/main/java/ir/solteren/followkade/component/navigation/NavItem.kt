/*
 * Base for bar entries: an id, its renderer, and whether taps select it.
 */
package ir.solteren.followkade.component.navigation

abstract class NavItem (
	val id: Int,
	val renderer: NavItemRenderer,
	private val selectable:Boolean
){
	open fun isSelectable(): Boolean {
		return selectable
	}


}
