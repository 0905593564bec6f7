/*
 * Splash screen that asks AuthViewModel to check the intro state, then opens the main, onboarding
 * or login screen, depending on which LiveData fires. Each navigation finishes this activity, so
 * Back never returns to the splash. While the check runs, the progress dots show and the retry
 * button is hidden. An error message from the ViewModel goes into the error text view.
 */
package ir.solteren.followkade.intro.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.MainActivity
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.intro.viewmodel.AuthViewModel
import ir.solteren.followkade.login.LoginActivity
import ir.solteren.followkade.onboarding.OnboardingActivity

class IntroActivity: AppCompatActivity() {

    private lateinit var viewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The custom factory is needed because AuthViewModel takes the application in its
        // constructor. Scoping to this activity lets the same instance survive a rotation.
        viewModel = ViewModelProviders.of(this, IntroViewModelFactory()).get(AuthViewModel::class.java)
        viewModel.checkIntro()

        // The three navigation observers differ only in the target activity, and each one ignores
        // its emitted value.
        viewModel.home.observe(this, Observer {
            val intent = Intent(this.applicationContext, MainActivity::class.java)
            startActivity(intent)
            finish()
        })

        viewModel.registered.observe(this, Observer {
            val intent = Intent(this.applicationContext, OnboardingActivity::class.java)
            startActivity(intent)
            finish()
        })

        viewModel.authRequired.observe(this, Observer {
            val intent = Intent(this.applicationContext, LoginActivity::class.java)
            startActivity(intent)
            finish()
        })

        // Loading true shows the dots and hides retry. Any false, whether after success or
        // failure, hides the dots and shows retry again.
        viewModel.loading.observe(this, Observer { loading ->
            if(loading) {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
                val bt = findViewById<Button>(ViewIds.retryButton)
                bt.visibility = View.INVISIBLE
            } else {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
                val bt = findViewById<Button>(ViewIds.retryButton)
                bt.visibility = View.VISIBLE
            }
        })

        viewModel.message.observe(this, Observer { message ->
            val view = findViewById<TextView>(ViewIds.errorText)
            view.text = message
        })
    }

    /**
     * The factory ignores modelClass and always builds an AuthViewModel, so the unchecked cast
     * only holds when AuthViewModel is the class requested.
     */
    class IntroViewModelFactory() : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return AuthViewModel(App.instance()) as T
        }
    }
}
