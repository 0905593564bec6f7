package ir.solteren.followkade.validation

import ir.solteren.followkade.form.FieldView

/**
 * Base interface of a validator.
 * Each validator checks one rule (for example a minimum length or a format).
 */
interface Validator {
    /**
     * Checks the given value for the given component.
     *
     * @param component the FieldView that the check belongs to
     * @param input the value to check
     * @return true if the value is valid, otherwise false
     */
    fun validate(component: FieldView, input: String): Boolean
}
