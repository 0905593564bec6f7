/*
 * Serializable list of visited tab ids for the Bundle; only its size can be read back.
 */
package ir.solteren.followkade.component.navigation

import java.io.Serializable

class TabHistory : Serializable {
	private val ids = ArrayList<Int>()
	fun clear(): Unit = ids.clear()
	fun size(): Int = ids.size
	fun add(id: Int): Unit {
		ids.add(id)
	}
	}
