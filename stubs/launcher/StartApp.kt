// Start command's runner, not a test: starts the stand-in API server (stubs/server), launches the
// app's launcher activity under Robolectric, follows each activity that the app itself starts and
// prints every screen reached with the texts it shows. Run it as the README says.
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ariana.booster.R
import com.squareup.picasso.PicassoProvider
import ir.solteren.followkade.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URI

@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val port = URI(app.getString(R.string.api_base_url)).port
        val server = StubServer.start(port)
        // Robolectric does not start the providers a manifest declares; Picasso's is one.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        try {
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            while (true) {
                val next = waitForNextActivity(activity) ?: break
                println("[app] " + activity.javaClass.simpleName + " started " + next.component?.className)
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, next).setup().get()
            }
            printScreen(activity)
        } finally {
            server.stop()
        }
    }

    private fun waitForNextActivity(activity: Activity): Intent? {
        val shadow = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadow.nextStartedActivity?.let {
                printScreen(activity)
                return it
            }
            Thread.sleep(50)
        }
        return null
    }

    private fun printScreen(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        println("[screen] " + activity.javaClass.name + (if (activity.isFinishing) " (finished)" else ""))
        texts.forEach { println("    " + it) }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
