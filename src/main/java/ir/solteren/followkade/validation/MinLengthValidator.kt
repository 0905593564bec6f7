/*
 * Fails input shorter than minLength and shows the formatted message; otherwise clears the
 * component's error.
 */
package ir.solteren.followkade.validation

import ir.solteren.followkade.form.FieldView

class MinLengthValidator(
    private val minLength: Int,
    private val errorMessage: String
) : Validator {

    override fun validate(component: FieldView, input: String): Boolean {
        // Empty input fails whenever minLength is above zero.
        return if (input.length >= minLength) {
            component.clearError()
            true
        } else {
            // "At least %d" with minLength 3 becomes "At least 3".
            val errorMsg = String.format(errorMessage, minLength)
            component.showError(errorMsg)
            false
        }
    }
}
