package ir.solteren.followkade.util

import java.text.DecimalFormat

fun Any.getDiscountPrice(): String = DecimalFormat("##.##").format(this)
fun String.isValidEmail(): Boolean {
    // containsMatchIn accepts any string that holds a matching part, not only a full match.
    val regex =  "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+".toRegex()
    return regex.containsMatchIn(this)
}

fun String.isValidPhoneNumber():Boolean{
    val regex =  "09\\d{9}".toRegex()
    val regex2 =  "9\\d{9}".toRegex()
    val regex3 =  "989\\d{9}".toRegex()
    return regex.containsMatchIn(this) || regex2.containsMatchIn(this) || regex3.containsMatchIn(this)
}
