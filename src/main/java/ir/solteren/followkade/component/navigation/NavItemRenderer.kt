/*
 * Contract for drawing one item into its cell: bind it first, then toggle its selection.
 */
package ir.solteren.followkade.component.navigation

import androidx.constraintlayout.widget.ConstraintLayout

abstract class NavItemRenderer  {
	abstract fun bind(root: ConstraintLayout, data: NavItem)
	abstract fun updateSelection(isSelected: Boolean)



}
