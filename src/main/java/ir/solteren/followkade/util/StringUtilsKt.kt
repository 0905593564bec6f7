package ir.solteren.followkade.util

import java.text.DecimalFormat

fun Any.formatPrice(): String = DecimalFormat("##.##").format(this)
fun String.isValidEmail(): Boolean {
    // The whole string must match, so text around an address fails.
    val regex =  "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+".toRegex()
    return regex.matches(this)
}

fun String.isValidPhoneNumber():Boolean{
    val regex =  "09\\d{9}".toRegex()
    val regex2 =  "9\\d{9}".toRegex()
    val regex3 =  "989\\d{9}".toRegex()
    return regex.containsMatchIn(this) || regex2.containsMatchIn(this) || regex3.containsMatchIn(this)
}
