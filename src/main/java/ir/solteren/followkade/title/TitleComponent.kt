/*
 * A form field that only shows fixed heading text: createView inflates the title layout, puts text
 * into the titleRow view and returns the root. Its error hooks do nothing and validate always
 * returns true.
 */
package ir.solteren.followkade.title

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import ir.solteren.followkade.form.FormField
import java.lang.ref.WeakReference

class TitleComponent(
    key: String,
    private val text: String
) : FormField(key) {

    /**
     * Held weakly so this field never keeps the inflated view alive; it is only read inside
     * createView.
     */
    private var viewRef: WeakReference<View>? = null

    override fun createView(context: Context): View? {
        // Inflated with no parent, so the layout's root params are not applied until the caller
        // attaches it.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.view_title_component, null)
        viewRef = WeakReference(root)

        viewRef?.get()?.findViewById<AppCompatTextView>(R.id.titleRow)?.let {
            it.text = text
        }

        // Returning the strong local root keeps the view alive for the caller, since the weak
        // reference alone could be cleared.
        return root
    }
    override fun showError(text: String) {
        // No-op
    }

    override fun clearError() {
        // No-op
    }

    override fun validate(): Boolean {
        // A title has no validation, so this always returns true
        return true
    }
}
