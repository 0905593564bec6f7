/*
 * A bottom sheet that lists the given strings as OptionItems in a vertical RecyclerView. Tapping a
 * row hands its string to onClick and then closes the sheet, so each tap delivers exactly one
 * pick.
 */
package ir.solteren.followkade.form.select

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ariana.booster.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.solteren.followkade.util.ItemAdapter

class OptionsDialog(
    hint: String,
    context: Context,
    list: List<String>,
    private var onClick: (String) -> Unit,
) : BottomSheetDialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val contentView = LayoutInflater.from(context).inflate(R.layout.fragment_select_package, null, false)
        // The caller's callback runs before dismiss, so it sees the choice while the dialog is
        // still showing.
        val items = list.map { OptionItem(it) { s -> onClick(s); dismiss() } }
        // For example, the hint "Country" gives the title "Select Country:".
        contentView.findViewById<TextView>(R.id.titleRow).text = "Select $hint:"

        val mAdapter =
            ItemAdapter().apply {
                update(items)
            }
        contentView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
        }

        setContentView(contentView)
    }
}
