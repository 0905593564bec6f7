/*
 * Holds the package, package list page, user info and optional post shared across the order
 * screens, with no logic. The lateinit fields throw if read before being set, while basePost is
 * null until assigned.
 */
package ir.solteren.followkade.orderdetails.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.category.entity.PackageListPageEntity
import ir.solteren.followkade.orderdetails.entity.BasePost
import ir.solteren.followkade.orderdetails.entity.UserInfoResponse

class OrderFlowViewModel(application: Application) : AndroidViewModel(application) {

    lateinit var selectedPackage: PackageEntity
    lateinit var packageListPage: PackageListPageEntity
    lateinit var userInfo: UserInfoResponse
    var basePost: BasePost? = null

}
