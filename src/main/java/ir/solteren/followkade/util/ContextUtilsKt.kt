/*
 * Context extensions that convert dp to pixels, install an updated security provider through
 * Google Play services, and launch share or view intents.
 */
package ir.solteren.followkade.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.widget.Toast
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

/**
 * Scales by densityDpi over the 160 dpi default and truncates, so 10 dp at 480 dpi gives 10 * 3.0
 * = 30 px.
 */
fun Context.dpToPx(dp: Int): Int =
    (dp * (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()

fun Context.installTls12(){
    try {
        ProviderInstaller.installIfNeeded(this)
    } catch (e: GooglePlayServicesRepairableException) {
        // A repairable Play services error becomes a user notification and an unavailable one is
        // ignored, so the call returns either way.
        GoogleApiAvailability.getInstance().showErrorNotification(this, e.connectionStatusCode)
    } catch (e: GooglePlayServicesNotAvailableException) {
    }
}

fun Context.intentToShareText(msg: String) {
    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, msg)
        type = "text/plain"
    }
    val shareIntent = Intent.createChooser(sendIntent, null)
    startActivity(shareIntent)
}

fun Context.openUrl(url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    // Starting an intent that no activity can handle would throw, so resolution is checked first
    // and a long toast is shown instead.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    } else {
        Toast.makeText(this, "امکان باز کردن لینک وجود ندارد.", Toast.LENGTH_LONG).show()
    }
}
