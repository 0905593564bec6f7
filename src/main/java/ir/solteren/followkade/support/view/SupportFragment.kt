/*
 * Support menu screen. After its layout is inflated, three buttons are wired: one goes to the
 * questions list, one opens a contact URL and one shares an install message that includes the
 * store link.
 */
package ir.solteren.followkade.support.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.ariana.booster.R
import ir.solteren.followkade.BaseFragment
import ir.solteren.followkade.SupportDirections
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.util.findNavController
import ir.solteren.followkade.util.intentToShareText
import ir.solteren.followkade.util.openUrl

class SupportFragment : BaseFragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_support, container, false)
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<ConstraintLayout>(ViewIds.questionButton).setOnClickListener {
      // NavController.navigate throws if the current destination has no such action.
      findNavController().navigate(SupportDirections.PackageDetailsDirections.actionSupportToQuestionsList())
    }
    requireView().findViewById<ConstraintLayout>(ViewIds.contactButton).setOnClickListener {
      // If the fragment has no context, the tap does nothing.
      context?.openUrl("https://wa.me/message/EXAMPLECONTACT")
    }
    requireView().findViewById<ConstraintLayout>(ViewIds.shareButton).setOnClickListener {
      // The text is passed as it stands, and each line ends with a newline.
      context?.intentToShareText("You can install social booster from:\nhttps://play.google.com/store/apps/details?id=com.example.booster\n")
    }
  }
}
