/*
 * Navigation arguments for the post picker, holding the required username. fromBundle reads it
 * from a Bundle and throws IllegalArgumentException when the key is absent or maps to null,
 * because there is no default value to fall back on.
 */
package ir.solteren.followkade.postpicker.view

import android.os.Bundle
import androidx.navigation.NavArgs

data class PostPickerFragmentArgs(val username: String) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PostPickerFragmentArgs {
            bundle.setClassLoader(PostPickerFragmentArgs::class.java.classLoader)
            val __username : String?
            if (bundle.containsKey("username")) {
                __username = bundle.getString("username")
                // A key that is present but holds null gets its own error message, separate from a
                // missing key.
                if (__username == null) {
                    throw IllegalArgumentException("Argument \"username\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"username\" is missing and does not have an android:defaultValue")
            }
            return PostPickerFragmentArgs(__username)
        }
    }
}
