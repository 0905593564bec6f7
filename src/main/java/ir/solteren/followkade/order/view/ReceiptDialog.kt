/*
 * Shows the receipt layout in a bottom sheet that opens fully expanded and closes from its close
 * button. All setup happens in the init block.
 */
package ir.solteren.followkade.order.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.ariana.booster.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ReceiptDialog (context: Context) : BottomSheetDialog(context){
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view: View = LayoutInflater.from(context).inflate(R.layout.fragment_receipt,null,false)
        // Requests STATE_EXPANDED so the sheet opens at full height rather than at its collapsed
        // peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val closeButton = view.findViewById<TextView>(R.id.closeButton)
        closeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@ReceiptDialog.dismiss()
            }

        })



        setContentView(view)
    }
}
