/*
 * View, fragment and context extensions for click debouncing, navigation lookup, density-specific
 * image URLs and HTML text.
 */
package ir.solteren.followkade.util

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavController
import androidx.navigation.Navigation

fun View.debounceClicks(duration: Long = 500L, click: (view: View) -> Unit) {
    // The first click runs at once and sets blocked, so that other clicks within
    // duration are dropped.
    var blocked = false
    // blocked is captured by this listener, so each view keeps its own window.
    setOnClickListener {
        if (blocked.not()) {
            blocked = true
            postDelayed({ blocked = false }, duration)
            click(it)
        }
    }
}

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
fun androidx.fragment.app.FragmentActivity.findNavController(@IdRes viewId: Int): NavController = Navigation.findNavController(this, viewId)

fun ImageView.formatImageUrlByDeviceDensity(imageUrl: String?): String {
    return if (imageUrl.isNullOrBlank())
        String()
    else {
        // A blank URL yields an empty string. Otherwise the URL is a format template that receives
        // the density bucket, with ldpi raised to mdpi.
        var density = context.getDeviceDensity()
        if (density == "ldpi")
            density = "mdpi"
        String.format(imageUrl, density)
    }
}

fun Context.getDeviceDensity(): String {
    val density = applicationContext.resources.displayMetrics.density
    // A density of 2.625 falls in (2.0, 3.0] and gives xxhdpi. Only exactly 1.5 maps to hdpi, so
    // values between 1.5 and 2.0 give xhdpi.
    return when {
        density < 1f -> "ldpi"
        density >= 1f && density < 1.5f -> "mdpi"
        density == 1.5f -> "hdpi"
        density > 1.5f && density <= 2.0f -> "xhdpi"
        density > 2.0f && density <= 3.0f -> "xxhdpi"
        else -> "xxxhdpi"
    }
}

fun AppCompatTextView.showHtml(html: String) {
    // The flags overload needs API 24, so older versions use the single-argument form.
    text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    } else {
        Html.fromHtml(html)
    }
}
