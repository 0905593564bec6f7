// Stand-in for the Groupie library (com.xwray.groupie), which no registry here serves: a small
// working replacement holding only what this app calls.
package com.xwray.groupie

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicLong

/** Holds one row's view. */
open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/** Told when a group's content changes; the adapter and sections listen to their children. */
interface GroupDataObserver {
    fun onChanged(group: Group)
}

/** A run of items laid out one after the other: a single item or a section. */
interface Group {
    fun getItemCount(): Int
    fun getItem(position: Int): Item<*>
    fun registerGroupDataObserver(observer: GroupDataObserver)
}

/** Finds the item at a flat position across these groups, in order. */
internal fun List<Group>.itemAt(position: Int): Item<*> {
    var rest = position
    for (group in this) {
        if (rest < group.getItemCount()) return group.getItem(rest)
        rest -= group.getItemCount()
    }
    throw IndexOutOfBoundsException("No item at $position")
}

/** One row: its layout is also its view type. Without an id it gets a unique negative one. */
abstract class Item<VH : GroupieViewHolder>(val id: Long) : Group {
    constructor() : this(ids.decrementAndGet())

    private var observer: GroupDataObserver? = null

    abstract fun getLayout(): Int
    abstract fun bind(viewHolder: VH, position: Int)
    abstract fun createViewHolder(itemView: View): VH
    open fun getSpanSize(spanCount: Int, position: Int): Int = spanCount

    /** Asks the adapter holding this item to bind it again. */
    fun notifyChanged() {
        observer?.onChanged(this)
    }

    override fun getItemCount() = 1
    override fun getItem(position: Int): Item<*> = this
    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        this.observer = observer
    }

    private companion object {
        val ids = AtomicLong(0)
    }
}
