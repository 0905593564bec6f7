package ir.solteren.followkade

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ariana.booster.R
import ir.solteren.followkade.NavActions.Directions
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity

/**
 * Directions of navigation_graph_main: from a category to its package list, from a package into
 * the order flow graph, and from support to the questions list.
 */
object SupportDirections {
    fun toPackageDetails(page: PackageListPageEntity): NavDirections =
        Directions(R.id.packageListFragment, Bundle().apply { putParcelable("packageListPageEntity", page) })

    object PackageDetailsDirections {
        fun actionPackageDetails(page: PackageListPageEntity, selected: PackageEntity): NavDirections =
            Directions(R.id.navigation_graph_order_flow, Bundle().apply {
                putParcelable("packageListPageEntity", page)
                putParcelable("packageSelected", selected)
            })

        fun actionSupportToQuestionsList(): NavDirections = Directions(R.id.questionsListFragment)
    }
}
