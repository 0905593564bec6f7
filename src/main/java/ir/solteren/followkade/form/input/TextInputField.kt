/*
 * Builds an editable text field from an InputFieldEntity, keeps the typed text in value, and
 * checks it against a list of validators. createView inflates the layout, fills the EditText from
 * value so a rebuilt view keeps earlier input, and hides the error label. After that, the watcher
 * clears any shown error and copies each edit into value. showError and clearError reach the label
 * through a weak reference to the last inflated root, so they do nothing before createView runs or
 * after that view is collected.
 */
package ir.solteren.followkade.form.input

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.ariana.booster.R

import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.form.FormField
import ir.solteren.followkade.validation.Validator

import java.lang.ref.WeakReference

class TextInputField(
    private val validators: List<Validator>?,
    private val inputFieldEntity: InputFieldEntity,
) : FormField(inputFieldEntity.key) {
    private val watcher = ValueWatcher()
    /**
     * Weak so that this field does not keep the inflated view from being garbage collected.
     */
    private var viewRef: WeakReference<View>? = null

    override fun createView(context: Context): View? {
        val root =
            LayoutInflater
                .from(context)
                .inflate(R.layout.view_input_field_component, null)
        viewRef = WeakReference(root)
        val editText = viewRef?.get()?.findViewById<EditText>(ViewIds.textField)
        editText?.apply {
            hint = inputFieldEntity.hint
            // Seeding the text before the watcher is attached means this setText does not fire
            // clearError or rewrite value.
            setText(value)
            maxLines = inputFieldEntity.maxLines
            inputType = inputFieldEntity.inputType
            addTextChangedListener(watcher)
        }
        (viewRef?.get() as? LinearLayout)?.findViewById<AppCompatTextView>(ViewIds.errorView)?.apply {
            text = ""
            visibility = View.GONE
        }

        return root
    }

    /**
     * Runs the validators in order and stops at the first failure; a null or empty list passes.
     * Each validator gets this field, so it can call showError itself.
     */
    override fun validate(): Boolean {
        for (v in validators.orEmpty()) {
            if (!v.validate(this, value)) return false
        }
        return true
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

    inner class ValueWatcher : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
            clearError()
            // A null sequence is stored as an empty string, so value is never null.
            value = s?.toString() ?: ""
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
}
