/*
 * Shows a four-page swipeable onboarding flow and sends the user on to one of two next screens.
 * onCreate attaches an adapter that builds each page's fragment from parallel title, description
 * and drawable lists. It wires the navigation buttons to step the pager's current item, and
 * registers a page callback so updateButtons re-runs on every page change. Start and skip each
 * open a different activity and finish this one, so back does not return to onboarding.
 */
package ir.solteren.followkade.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ariana.booster.R
import ir.solteren.followkade.MainActivity
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.intro.view.IntroActivity

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        val viewPager = findViewById<ViewPager2>(ViewIds.viewPager)
        val adapter = OnboardingPagerAdapter(this)
        viewPager.adapter = adapter

        // Only advances within range in practice, because updateButtons hides the next button on
        // the last page.
        findViewById<AppCompatTextView>(ViewIds.nextButton).setOnClickListener {
            viewPager.currentItem = viewPager.currentItem + 1
        }

        findViewById<AppCompatTextView>(ViewIds.previousButton).setOnClickListener {
            viewPager.currentItem = viewPager.currentItem - 1
        }

        // finish() removes onboarding from the back stack after the next screen is started.
        findViewById<AppCompatTextView>(ViewIds.startButton).setOnClickListener {
            val intent = Intent(this, IntroActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<AppCompatTextView>(ViewIds.skipButton).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)

            }

            // Each selection, whether by swipe or by the buttons changing currentItem, re-applies
            // the button state for the new page.
            override fun onPageSelected(position: Int) {
                updateButtons(position)
            }

        })
        // Sets the button state for the first page directly rather than relying on a page-change
        // event.
        updateButtons(0)

        // Lays the pager out right-to-left, so page order and swipe direction are mirrored, while
        // the button handlers still step currentItem by index.
        ViewCompat.setLayoutDirection(viewPager, ViewCompat.LAYOUT_DIRECTION_RTL)
    }

    /**
     * Skip is hidden and start shown on every page; only previous and next vary, e.g. position 0
     * hides previous, 3 hides next, 1 and 2 show both.
     */
    private fun updateButtons(position: Int) {
        findViewById<AppCompatTextView>(ViewIds.skipButton).visibility = View.GONE
        findViewById<AppCompatTextView>(ViewIds.startButton).visibility = View.VISIBLE
        when (position) {
            0 -> {
                findViewById<AppCompatTextView>(ViewIds.previousButton).visibility =
                    View.GONE
                findViewById<AppCompatTextView>(ViewIds.nextButton).visibility =
                    View.VISIBLE
            }
            // 3 is the last index because getItemCount returns 4, so changing the page count means
            // changing this case too.
            3 -> {
                findViewById<AppCompatTextView>(ViewIds.previousButton).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.nextButton).visibility = View.GONE

            }
            else -> {
                findViewById<AppCompatTextView>(ViewIds.previousButton).visibility =
                    View.VISIBLE
                findViewById<AppCompatTextView>(ViewIds.nextButton).visibility =
                    View.VISIBLE
            }
        }

    }

    private inner class OnboardingPagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {

        /**
         * titles, descriptions and images are indexed in parallel by page position and must each
         * hold getItemCount entries, or createFragment throws IndexOutOfBoundsException.
         */
        private val titles = listOf(
            "REAL INSTAGRAM SERVICES IN MINUTES",
            "OUR GUARANTEE TO 7 DAYS",
            "24-HOUR SUPPORT",
            "FASTEST DELIVERY"
        )

        private val descriptions = listOf(
            "Social media is exploding and a revolution is going on that’s changing the way consumers interact with businesses.",
            "We want to leave a lasting impression on our clients.We refill your orders if part of it dropped.Contact us to refill it.",
            "Our dedicated support staff is always available. If you have any questions about our services or experience any problems with your order, please don't hesitate to contact us.",
            "We provide you with the fastest Instagram Followers and Likes in the market.You will receive all of your Likes and Followers within an hour after completing your order."
        )

        private val images = listOf(
            R.drawable.ic_board_follower,
            R.drawable.ic_board_refill,
            R.drawable.ic_board_support,
            R.drawable.ic_board_payment
        )

        override fun getItemCount() = 4

        /**
         * Called by the adapter as pages are needed; each page gets a new fragment whose content
         * travels in its arguments.
         */
        override fun createFragment(position: Int): Fragment {
            return OnboardingFragment.newInstance(
                position,
                titles[position],
                descriptions[position],
                images[position]
            )
        }
    }
}
