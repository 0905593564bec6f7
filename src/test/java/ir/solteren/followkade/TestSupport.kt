package ir.solteren.followkade

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ariana.booster.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/** Starts the stand-in API server once per JVM and talks to its control endpoints. */
object TestServer {
    private val base: String by lazy {
        val url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url)
        StubServer.start(URI(url).port)
        url
    }

    /** Clears the server's state; also starts the provider that the manifest declares for Picasso. */
    fun reset() {
        call("POST", "_control/reset", "{}")
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** A new anonymous user's token. */
    fun register(): String = JsonParser.parseString(call("POST", "register")).asJsonObject["token"].asString

    /** Makes the next request to this path fail with this status, answered with this page instead of JSON if given. */
    fun fail(path: String, status: Int = 500, page: String? = null) = call("POST", "_control/fail",
        JsonObject().apply { addProperty("path", path); addProperty("status", status); page?.let { addProperty("page", it) } }.toString())

    /** A gateway's error page, which is not JSON. */
    const val GATEWAY_PAGE = "<html><body><h1>502 Bad Gateway</h1></body></html>"

    /** The requests the app sent to this path, oldest first. */
    fun requests(path: String): List<JsonObject> = JsonParser.parseString(call("GET", "_control/requests")).asJsonArray
        .map { it.asJsonObject }.filter { it["path"].asString == path }

    fun call(method: String, path: String, body: String? = null, token: String? = null): String {
        val connection = URL(base + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("x-access-token", it) }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return stream?.bufferedReader()?.use { it.readText() } ?: ""
    }
}

/** Runs the main looper until the condition holds, while the app's requests run on their threads. */
fun waitUntil(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(20)
    }
}

/** The row at this position, scrolled into view. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}
