/*
 * Starts the intro screen right away with no transition animation, then finishes itself.
 */
package ir.solteren.followkade.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ir.solteren.followkade.intro.view.IntroActivity

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = Intent(this, IntroActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
        // Finishing removes this screen from the back stack.
        finish()
    }
}
