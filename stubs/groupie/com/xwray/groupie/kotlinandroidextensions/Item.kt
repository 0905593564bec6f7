// Stand-in for the Groupie library (com.xwray.groupie.kotlinandroidextensions), which no registry
// here serves: a small working replacement holding only what this app calls.
package com.xwray.groupie.kotlinandroidextensions

import android.view.View

/** A view holder that hands its row view to the item's bind. */
class GroupieViewHolder(val containerView: View) : com.xwray.groupie.GroupieViewHolder(containerView)

/** An item bound through a kotlinandroidextensions.GroupieViewHolder. */
abstract class Item : com.xwray.groupie.Item<GroupieViewHolder> {
    constructor() : super()
    constructor(id: Long) : super(id)

    override fun createViewHolder(itemView: View) = GroupieViewHolder(itemView)
}
