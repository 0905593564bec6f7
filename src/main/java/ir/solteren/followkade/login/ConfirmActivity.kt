/*
 * Second step of sign-in: takes the phone number passed in the launching intent, lets the user
 * submit the received verification code or ask for it again, and moves on to MainActivity once the
 * LoginViewModel reports completion. Button taps call into the view model. The view model's
 * loadingData, messageData and finishEventData streams drive the progress dots, the toasts and the
 * navigation. The phone extra must be present before any of this is wired up.
 */
package ir.solteren.followkade.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.ariana.booster.R
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar
import ir.solteren.followkade.App
import ir.solteren.followkade.MainActivity
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.login.viewmodel.LoginViewModel

class ConfirmActivity : AppCompatActivity() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm)

        // Without a "phone" extra, onCreate stops here. The layout still shows, but no click
        // handlers or observers are attached and viewModel stays uninitialised.
        val phone = intent.getStringExtra("phone") ?: return
        viewModel = ViewModelProviders.of(
            this,
            ConfirmActivityViewModelFactory()
        ).get(LoginViewModel::class.java)

        findViewById<AppCompatTextView>(ViewIds.sendButton).setOnClickListener {
            // Only an entirely empty field is refused. Any other text, spaces included, is sent to
            // register together with the phone number.
            if (findViewById<AppCompatEditText>(ViewIds.codeInput).text.toString() != "") {
                viewModel.register(
                    phone,
                    findViewById<AppCompatEditText>(ViewIds.codeInput).text.toString()
                )
            } else {
                Toast.makeText(this, "لطفا کد تایید را وارد نمایید.", Toast.LENGTH_LONG)
                    .show()
            }
        }

        findViewById<AppCompatButton>(ViewIds.resentButton).setOnClickListener {
            viewModel.resendCode(phone)
        }

        // While a request runs, the progress dots take the place of the send button
        viewModel.loadingData.observe(this, Observer {
            if (it) {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift while the dots run.
                findViewById<TextView>(ViewIds.sendButton).visibility = View.INVISIBLE
            } else {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
                findViewById<TextView>(ViewIds.sendButton).visibility = View.VISIBLE
            }
        })

        viewModel.messageData.observe(this, Observer {
            Toast.makeText(
                this,
                it,
                Toast.LENGTH_LONG
            ).show()
        })

        // Any emitted value opens MainActivity, and finish() removes this screen so Back does not
        // return to code entry.
        viewModel.finishEventData.observe(this, Observer {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        })
    }

    class ConfirmActivityViewModelFactory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a LoginViewModel built from App.instance() is always returned,
         * so this factory only serves the LoginViewModel request made in onCreate.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return LoginViewModel(App.instance()) as T
        }
    }
}
