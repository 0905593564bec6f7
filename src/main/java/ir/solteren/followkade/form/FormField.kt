/*
 * Base for form fields: a fixed key plus a mutable string value, empty by default.
 */
package ir.solteren.followkade.form

abstract class FormField(val key: String) : FieldView {
    var value: String = ""
}
