/*
 * A form field whose value is picked from a fixed list of strings. The label shows the current
 * value, or the hint while nothing is chosen. Tapping the label opens an OptionsDialog, and a pick
 * writes the string into both value and the label. validate only enforces a non-empty value when
 * required is set, and shows or clears the error label to match. showError and clearError work
 * through a weak reference to the last inflated root, so they have no effect before createView
 * runs.
 */
package ir.solteren.followkade.form.select

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.ariana.booster.R

import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.form.FormField

import java.lang.ref.WeakReference

class SingleSelectField(
    private val required: Boolean,
    key: String,
    private val hint: String,
    private val list: List<String>
) : FormField(key) {
    private var viewRef: WeakReference<View>? = null

    override fun createView(context: Context): View? {
        val root = LayoutInflater.from(context).inflate(R.layout.view_single_select_component, null)
        viewRef = WeakReference(root)

        val view = viewRef?.get()?.findViewById<AppCompatTextView>(R.id.single_select)
        val content = if(value.isNotEmpty()) value else hint
        view?.apply {
            text = content
            setOnClickListener {
                // Qualified because, inside apply on the text view, a bare hint would resolve to
                // the view's own hint property.
                val dialog = OptionsDialog(this@SingleSelectField.hint, context, list) {
                    // A pick does not clear a shown error; that only happens on the next validate.
                    value = it
                    view.text = it
                }
                dialog.show()
            }
        }

        return root
    }

    override fun validate(): Boolean {

        // For example, with the hint "City" and nothing picked, the label shows "City is required"
        // and the result is false.
        if(required) {
            val result = value.isNotEmpty()
            if(result) clearError() else showError("$hint is required")
            return result
        } else {
            // An optional field always passes and hides any earlier error.
            clearError()
            return true
        }
    }

    override fun showError(text: String) {
        (viewRef?.get() as? LinearLayout)?.findViewById<AppCompatTextView>(ViewIds.errorView)?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun clearError() {
        (viewRef?.get() as? LinearLayout)?.findViewById<AppCompatTextView>(ViewIds.errorView)?.apply {
            text = ""
            visibility = View.GONE
        }
    }

}
