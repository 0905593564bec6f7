/*
 * Horizontal bar that builds one ConstraintLayout cell per NavItem, lets each item's renderer fill
 * it, and reports taps by item id. A tap only calls the listener. Highlighting is a separate step
 * through selectTab, which records the highlighted id in currentTabId.
 */
package ir.solteren.followkade.component.navigation

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ariana.booster.R
import ir.solteren.followkade.util.debounceClicks

class BottomNavBar(context: Context, attributeSet: AttributeSet) : LinearLayoutCompat(context, attributeSet) {

	private val items = ArrayList<NavItem>()
	private var onTabClickListener: ((id: Int) -> Unit)? = null
	/**
	 * Id of the highlighted item; -1 until selectTab first matches an item.
	 */
	var currentTabId = -1

	init {
		initView()
	}

	private fun initView() {
		orientation = HORIZONTAL
		setBackgroundColor(ContextCompat.getColor(context, R.color.window_level_1))

	}

	fun setItems(itemList: ArrayList<NavItem>, onTabClicked: (id: Int) -> Unit) {
		removeAllViews()
		onTabClickListener = onTabClicked
		items.addAll(itemList)
		for (item in itemList) {
			val layout = ConstraintLayout(context)
			// Bind Data
			layout.id = item.id
			item.renderer.bind(layout, item)
			//	Click listener
			if (item.isSelectable()) layout.debounceClicks {
				// Every item adds exactly one child, non-selectable ones too, so a child's index
				// equals its item's position in itemList.
				val index = this@BottomNavBar.indexOfChild(it)
				val selectedItem = itemList[index]
				layout.isSelected = true
				onTabClickListener?.invoke(selectedItem.id)
			}

			addView(layout)


		}

	}

	/**
	 * Unknown ids are ignored. Example: going from 5 to 7 sets item 7 to true and item 5 to false.
	 * Selecting 5 again while it is current keeps it true, because the matching branch runs first
	 * and continues.
	 */
	fun selectTab(id: Int) {
		if (items.none { it.id == id }) return
		var newTabId = currentTabId
		for (item in items) {
			if (item.id == id) {
				item.renderer.updateSelection(true)
				newTabId = item.id
				continue
			}
			if (item.id == currentTabId) {
				item.renderer.updateSelection(false)
			}

		}
		currentTabId = newTabId

	}
}
