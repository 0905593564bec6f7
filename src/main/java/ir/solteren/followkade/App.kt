package ir.solteren.followkade

import android.app.Application
import com.ariana.booster.R
import ir.solteren.followkade.login.data.LoginTokenStore
import ir.solteren.followkade.util.AuthInterceptor
import ir.solteren.followkade.util.SubVersionInterceptor
import ir.solteren.followkade.util.installTls12
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class App : Application() {

    companion object {
        private lateinit var app: App

        fun instance(): App = app
    }

    /**
     * The one token store: the interceptor reads it, login writes it, and its changes stream
     * tells the order history to reload.
     */
    val tokenStore by lazy { LoginTokenStore(this) }

    private val client: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(getString(R.string.api_base_url))
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(AuthInterceptor())
                    .addInterceptor(SubVersionInterceptor())
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        installTls12()
    }

    fun retrofit(): Retrofit = client

    open fun isPaymentEnabled(): Boolean = resources.getBoolean(R.bool.payment_enabled)

    /**
     * Nothing in the app sets this flag, so it stays false unless the stored value says otherwise.
     */
    fun isPremiumUser(): Boolean =
        getSharedPreferences("PREFERENCES_USER", MODE_PRIVATE).getBoolean("KEY_PREMIUM_USER", false)
}
