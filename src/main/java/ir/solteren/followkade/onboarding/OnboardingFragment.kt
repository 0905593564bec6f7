/*
 * Displays one onboarding page whose title, subtitle and image come from its arguments Bundle.
 * newInstance packs the values under string keys, and onViewCreated reads them back under the same
 * keys and binds them to the inflated layout's views.
 */
package ir.solteren.followkade.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ariana.booster.R
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.util.SquareImageView

class OnboardingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_onboarding, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val position = arguments?.getInt("position")

        // A missing title or subtitle falls back to an empty string rather than null.
        val title = arguments?.getString("title")?:""
        val subtitle = arguments?.getString("subtitle")?:""
        // With no arguments at all, the views keep whatever the layout inflated.
        arguments?.let {
            // getInt returns 0 when the key is absent, so a fragment created without an image id
            // passes 0 to getDrawable.
            val imageResId = it.getInt("image")
            view.findViewById<AppCompatTextView>(ViewIds.titleText).text = title
            view.findViewById<AppCompatTextView>(ViewIds.subtitleText).text = subtitle
            view.findViewById<SquareImageView>(ViewIds.image).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    imageResId
                )
            )
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        fun newInstance(
            position: Int,
            title: String,
            subtitle: String,
            image: Int,
        ): Fragment {
            // These keys must match the ones read in onViewCreated; a mismatch silently shows
            // empty text.
            val args = Bundle()
            args.putString("title", title)
            args.putString("subtitle", subtitle)
            args.putInt("image", image)
            args.putInt("position", position)

            val fragment =
                OnboardingFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
