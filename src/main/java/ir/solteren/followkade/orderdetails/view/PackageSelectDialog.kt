/*
 * Shows a list of packages in a bottom sheet and reports the one the user taps. Each PackageEntity
 * is wrapped in a PackageGridItem whose click handler calls the constructor's onClick and then
 * dismisses the dialog, so a single choice closes the sheet. The items go into an ItemAdapter on a
 * vertical LinearLayoutManager inside the inflated layout, which becomes the dialog content last.
 */
package ir.solteren.followkade.orderdetails.view

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.solteren.followkade.category.entity.PackageEntity
import ir.solteren.followkade.packagelist.view.PackageGridItem
import ir.solteren.followkade.util.ItemAdapter

class PackageSelectDialog(
    context: Context,
    packages: List<PackageEntity>,
    private var onClick: (PackageEntity) -> Unit
) : BottomSheetDialog(context) {

    init {
        // Window features must be requested before any content is set, which is why this runs
        // ahead of setContentView at the end of init.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.fragment_select_package, null, false)

        val packageItemList = packages.map {
            PackageGridItem(
                it,
                { packageEntity ->
                    onClick(packageEntity)
                    // The callback runs first, so it sees the dialog still showing.
                    dismiss()
                }
            )
        }
        val adapter = ItemAdapter()
        adapter.update(packageItemList)
        contentView.findViewById<RecyclerView>(R.id.recyclerView).run {
            this.adapter = adapter
            setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(context)
        }
        setContentView(contentView)
    }

}
