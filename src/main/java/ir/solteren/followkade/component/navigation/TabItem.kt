/*
 * Icon-and-title tab. The default argument creates a new IconTextRenderer for each instance, and
 * that renderer keeps per-item views.
 */
package ir.solteren.followkade.component.navigation

open class TabItem (
	id: Int,
	open val iconRes: Int,
	open val selectedIconRes: Int,
	open val title: String,
	selectable: Boolean = true,
	renderer: NavItemRenderer = IconTextRenderer()
) : NavItem(id, renderer, selectable)
