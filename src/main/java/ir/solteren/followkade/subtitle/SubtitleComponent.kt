package ir.solteren.followkade.subtitle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import ir.solteren.followkade.form.FormField
import java.lang.ref.WeakReference

/**
 * Form field that only displays fixed text; it holds no input, shows no errors and never fails
 * validation.
 */
class SubtitleComponent(
    key: String,
    private val text: String
) : FormField(key) {

    private var viewRef: WeakReference<View>? = null

    override fun createView(context: Context): View? {
        // Inflated with no parent, so root layout params from the XML are not applied here. The
        // view is held weakly, so the caller must keep the returned view.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.view_subtitle_component, null)
        viewRef = WeakReference(root)

        viewRef?.get()?.findViewById<AppCompatTextView>(R.id.subtitle)?.let {
            it.text = text
        }

        // The local reference keeps the view alive until the caller has it.
        return root
    }
    override fun showError(text: String) {
        // No-op
    }

    override fun clearError() {
        // No-op
    }

    /**
     * Always passes, so this field never blocks form submission.
     */
    override fun validate(): Boolean {
        // A subtitle has no validation, so this always returns true
        return true
    }
}
