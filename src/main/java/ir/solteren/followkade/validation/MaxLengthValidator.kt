/*
 * Fails input longer than maxLength and shows the formatted message; otherwise clears the
 * component's error.
 */
package ir.solteren.followkade.validation

import ir.solteren.followkade.form.FieldView

class MaxLengthValidator(
    private val maxLength: Int,
    private val errorMessage: String
) : Validator {

    override fun validate(component: FieldView, input: String): Boolean {
        // A length equal to maxLength passes.
        return if (input.length <= maxLength) {
            component.clearError()
            true
        } else {
            // errorMessage is a format string: "Max %d" with maxLength 30 becomes "Max 30".
            val errorMsg = String.format(errorMessage, maxLength)
            component.showError(errorMsg)
            false
        }
    }
}
