package ir.solteren.followkade.util

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

/**
 * The app's list adapter: a GroupAdapter of the app's Items, filled through update.
 */
class ItemAdapter : GroupAdapter<GroupieViewHolder>()
