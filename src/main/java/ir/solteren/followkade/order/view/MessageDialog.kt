/*
 * Shows a text message in a bottom sheet whose close button dismisses it. All setup happens in the
 * init block, so the dialog is ready to show as soon as it is constructed.
 */
package ir.solteren.followkade.order.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.ariana.booster.R
import com.google.android.material.bottomsheet.BottomSheetDialog

class MessageDialog (message: String, context: Context) : BottomSheetDialog(context){
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with no parent because setContentView below attaches the view to the sheet.
        val view: View = LayoutInflater.from(context).inflate(R.layout.fragment_message,null,false)
        val description = view.findViewById<TextView>(R.id.description)
        val closeButton = view.findViewById<TextView>(R.id.closeButton)

        description.text = message
        closeButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                this@MessageDialog.dismiss()
            }

        })



        setContentView(view)
    }
}
