// Stand-in for the Groupie library (com.xwray.groupie), which no registry here serves: a small
// working replacement holding only what this app calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of groups, flattened into positions. The view type is the
 * item's layout; each item makes its own view holder. Any change rebinds the whole list.
 */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>(), GroupDataObserver {
    private val groups = ArrayList<Group>()
    // The app never sets a span count; the items it lays out in a grid give their own span.
    private val spanCount = 1

    /** Asks the item at each position for its span, for a GridLayoutManager. */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int) = groups.itemAt(position).getSpanSize(spanCount, position)
    }

    fun add(group: Group) {
        groups.add(group)
        group.registerGroupDataObserver(this)
        notifyDataSetChanged()
    }

    /** Replaces the whole content with these groups. */
    fun update(newGroups: Collection<Group>) {
        groups.clear()
        groups.addAll(newGroups)
        newGroups.forEach { it.registerGroupDataObserver(this) }
        notifyDataSetChanged()
    }

    override fun onChanged(group: Group) = notifyDataSetChanged()

    override fun getItemCount() = groups.sumOf { it.getItemCount() }

    override fun getItemViewType(position: Int) = groups.itemAt(position).getLayout()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = (0 until itemCount).asSequence().map { groups.itemAt(it) }.first { it.getLayout() == viewType }
        return item.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (groups.itemAt(position) as Item<VH>).bind(holder, position)
    }
}
