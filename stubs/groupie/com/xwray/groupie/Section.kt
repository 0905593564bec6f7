// Stand-in for the Groupie library (com.xwray.groupie), which no registry here serves: a small
// working replacement holding only what this app calls.
package com.xwray.groupie

/** A group of an optional header, a body of groups and an optional footer, in that order. */
open class Section : Group, GroupDataObserver {
    private var header: Group? = null
    private val body = ArrayList<Group>()
    private var footer: Group? = null
    private var observer: GroupDataObserver? = null

    private fun parts() = listOfNotNull(header) + body + listOfNotNull(footer)

    /** Replaces the body with these groups. */
    fun update(groups: Collection<Group>) {
        body.clear()
        body.addAll(groups)
        groups.forEach { it.registerGroupDataObserver(this) }
        onChanged(this)
    }

    fun setHeader(group: Group) {
        header = group
        group.registerGroupDataObserver(this)
        onChanged(this)
    }

    fun setFooter(group: Group) {
        footer = group
        group.registerGroupDataObserver(this)
        onChanged(this)
    }

    fun removeFooter() {
        footer = null
        onChanged(this)
    }

    override fun onChanged(group: Group) {
        observer?.onChanged(this)
    }

    override fun getItemCount() = parts().sumOf { it.getItemCount() }
    override fun getItem(position: Int) = parts().itemAt(position)
    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        this.observer = observer
    }
}
