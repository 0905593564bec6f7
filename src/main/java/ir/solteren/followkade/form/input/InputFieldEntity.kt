/*
 * Holds the hint, line limit, input type and key for one text input field.
 */
package ir.solteren.followkade.form.input

class InputFieldEntity(
    service: String?,
    val hint: String,
    val maxLines: Int,
    val inputType: Int,
    name: String?,
    val key: String,
)
