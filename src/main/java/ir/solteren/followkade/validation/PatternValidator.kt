/*
 * Passes only input that matches the whole pattern, clearing or showing the component's error to
 * match.
 */
package ir.solteren.followkade.validation

import ir.solteren.followkade.form.FieldView

class PatternValidator(
    private val pattern: String,
    private val errorMessage: String
) : Validator {

    override fun validate(component: FieldView, input: String): Boolean {
        // The regex is compiled on every call; matches needs the entire input, so "abc" fails "b".
        val regex = Regex(pattern)
        return if (regex.matches(input)) {
            component.clearError()
            true
        } else {
            component.showError(errorMessage)
            false
        }
    }
}
