/*
 * Declares the contract every form field meets: build its view, validate, and show or clear
 * errors.
 */
package ir.solteren.followkade.form

import android.content.Context
import android.view.View

interface FieldView {
    fun createView(context: Context): View?
    fun validate(): Boolean
    fun showError(text: String)
    fun clearError()
}
