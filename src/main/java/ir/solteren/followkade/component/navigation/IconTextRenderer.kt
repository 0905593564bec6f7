/*
 * Draws a TabItem in its cell as an icon above a one-line title, and swaps the icon and text color
 * on selection. bind stores the item, the root and the two views, and updateSelection later reads
 * them. So one renderer serves one item, and bind must run before any selection update.
 */
package ir.solteren.followkade.component.navigation

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ariana.booster.R
import ir.solteren.followkade.util.dpToPx

open class IconTextRenderer  : NavItemRenderer() {
	private var rootLayout: ConstraintLayout? = null
	private var item: TabItem? = null
	private var iconView: AppCompatImageView? = null
	private var labelView: AppCompatTextView? = null

	/**
	 * Any NavItem that is not a TabItem makes this cast throw ClassCastException.
	 */
	override fun bind(root: ConstraintLayout, data: NavItem) {
		data as TabItem
		item = data
		// This must come before updateSelection, which returns early while rootLayout is null.
		setRoot(root)
		val iv = createIconView(root.context)
		root.addView(iv.first, iv.second)
		val lv = createLabelView(root.context, data)
		root.addView(lv.first, lv.second)
		iconView?.setImageDrawable(ContextCompat.getDrawable(root.context, data.iconRes))
		labelView?.text = data.title
		updateSelection(false)

	}





	/**
	 * Selected shows selectedIconRes with colorPrimary text; unselected shows iconRes with
	 * window_level_2 text.
	 */
	override fun updateSelection(isSelected: Boolean) {
		val root = rootLayout ?: return
		iconView?.drawable?.mutate()
		if (isSelected) {
			item?.let{
				iconView?.setImageResource(it.selectedIconRes)
			}
			labelView?.setTextColor(ContextCompat.getColor(root.context, R.color.colorPrimary))

		} else {
			item?.let{
				iconView?.setImageResource(it.iconRes)
			}
			labelView?.setTextColor(ContextCompat.getColor(root.context, R.color.window_level_2))

		}
	}

	private fun setRoot(root: ConstraintLayout) {
		rootLayout = root
		root.background = ContextCompat.getDrawable(root.context, R.drawable.selector_action_rectangle)
		// Width MATCH_PARENT with weight 1 in the horizontal bar gives every cell an equal share.
		// For example, with three items each cell gets a third of the width.
		root.layoutParams = LinearLayoutCompat.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		).apply {
			weight = 1f
		}
	}


	private fun createIconView(ctx: Context): Pair<AppCompatImageView, ConstraintLayout.LayoutParams> {
		val iv = AppCompatImageView(ctx).apply {
			// The ids 1000 and 1001 repeat in every cell; the constraints below resolve them only
			// among siblings in the same cell.
			id = 1000
		}
		iconView = iv

		val constraints = ConstraintLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			// Icon bottom to label top, plus label top to icon bottom, links the two views into a
			// vertical chain centered in the cell.
			bottomToTop = 1001
			topToTop = ConstraintLayout.LayoutParams.PARENT_ID
			leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
			rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
		}
		return iv to constraints
	}

	private fun createLabelView(ctx: Context, navItem: TabItem): Pair<AppCompatTextView, ConstraintLayout.LayoutParams> {
		val label = AppCompatTextView(ctx).apply {
			id = 1001
			text = navItem.title
			gravity = Gravity.CENTER
			// The size is passed in pixels already converted from 12dp, so TypedValue applies no
			// further scaling.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.dpToPx(12).toFloat())
			maxLines = 1
			// Long titles are cut to a single line that ends with an ellipsis.
			ellipsize = TextUtils.TruncateAt.END
			val padding = ctx.dpToPx(2)
			setPadding(padding, 0, padding, 0)
		}
		labelView = label

		val constraints = ConstraintLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		).apply {
			topToBottom = 1000
			leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
			rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
			bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
		}
		return label to constraints
	}
}
