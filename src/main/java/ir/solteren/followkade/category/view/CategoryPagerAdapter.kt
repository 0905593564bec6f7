/*
 * Supplies one CategoryItemFragment page per TabsItem to the ViewPager, through the host's child
 * fragment manager so the pages belong to that host.
 */
package ir.solteren.followkade.category.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import ir.solteren.followkade.category.entity.TabsItem

class CategoryPagerAdapter(private val items : List<TabsItem>, fragment: Fragment) :
    FragmentPagerAdapter(fragment.childFragmentManager) {

    override fun getCount(): Int
        = items.size

    /**
     * Maps the whole list on each call, then picks the tabText at position, which must lie in 0
     * until count.
     */
    override fun getPageTitle(position: Int): CharSequence
        = (items.map { it.tabText })[position]

    override fun getItem(position: Int): Fragment
        = CategoryItemFragment.newInstance(items[position])
}
