/*
 * First step of sign-in: checks the typed phone number, asks the LoginViewModel to send a
 * verification code, and hands over to ConfirmActivity when the view model reports that the code
 * was sent. The view model's loadingData, messageData and codeSentData streams drive the progress
 * dots, the toasts and the navigation. The hint button only opens a HintDialog.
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
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.login.viewmodel.LoginViewModel
import ir.solteren.followkade.util.isValidPhoneNumber

class LoginActivity : AppCompatActivity() {

    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        viewModel = ViewModelProviders.of(this, LoginActivityViewModelFactory())
            .get(LoginViewModel::class.java)

        findViewById<AppCompatTextView>(ViewIds.loginButton).setOnClickListener {
            // The raw field text is both validated and sent, with no trimming. An invalid number
            // only shows a toast and makes no request.
            if (findViewById<AppCompatEditText>(ViewIds.phoneInput).text.toString()
                    .isValidPhoneNumber()
            ) {
                viewModel.requestCode(
                    findViewById<AppCompatEditText>(ViewIds.phoneInput).text.toString()
                )
            } else {
                Toast.makeText(this, "شماره موبایل معتبر نمی‌باشد.", Toast.LENGTH_LONG).show()
            }
        }

        findViewById<AppCompatButton>(ViewIds.hintButton).setOnClickListener {
            // A new dialog is built on every tap.
            HintDialog(this).show()
        }

        // While a request runs, the progress dots take the place of the login button
        viewModel.loadingData.observe(this, Observer {
            if (it) {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).show()
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift.
                findViewById<TextView>(ViewIds.loginButton).visibility = View.INVISIBLE
            } else {
                findViewById<DilatingDotsProgressBar>(ViewIds.progress).hide()
                findViewById<TextView>(ViewIds.loginButton).visibility = View.VISIBLE
            }
        })

        viewModel.messageData.observe(this, Observer {
            Toast.makeText(
                this,
                it,
                Toast.LENGTH_LONG
            ).show()
        })

        // The emitted value becomes the "phone" extra that ConfirmActivity requires, and finish()
        // drops this screen from the back stack.
        viewModel.codeSentData.observe(this, Observer {
            Toast.makeText(this, "کد تایید به موبایل شما ارسال شد.", Toast.LENGTH_LONG).show()
            val intent = Intent(this, ConfirmActivity::class.java)
            intent.putExtra("phone", it)
            startActivity(intent)
            finish()
        })
    }

    class LoginActivityViewModelFactory : ViewModelProvider.Factory {
        /**
         * Like the factory in ConfirmActivity, it ignores modelClass and always returns a
         * LoginViewModel built from App.instance().
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return LoginViewModel(App.instance()) as T
        }
    }
}
