package ir.solteren.followkade

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    /**
     * True when the screen handles the back key itself; MainActivity then leaves back to it.
     */
    open fun isBackEnabled(): Boolean = false
}
