/*
 * Full-width row showing an account's @username, its circular avatar loaded with Picasso, and its
 * follower count rendered as HTML with the number in bold. The item id is the hash of the
 * username, so rows for the same username share an id.
 */
package ir.solteren.followkade.postpicker.view

import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import de.hdodenhof.circleimageview.CircleImageView
import ir.solteren.followkade.util.showHtml

class UserInfoItem(
    private val username: String,
    private val avatar: String,
    private val followers: String
)
    : Item(username.hashCode().toLong()) {

    override fun getLayout(): Int {

        return R.layout.view_user_info_widget
    }

    // Counts of five or more characters are shown in thousands with a "K" suffix.
    private fun buildFollowersText(): String {

        // For example, "123456" shows as "123K", while "1234" is shown unchanged.
        return followers.takeUnless { it.length < 5 }?.let { count ->

            "Current Followers: <b>${count.toLong() / 1000}K</b>"
        } ?: run {

            "Current Followers: <b>${followers}</b>"
        }
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.containerView.also {

            it.findViewById<AppCompatTextView>(R.id.username).text = "@$username"

            Picasso.get().load(avatar).into(it.findViewById<CircleImageView>(R.id.avatar))

            it.findViewById<AppCompatTextView>(R.id.followers).apply {

                // buildFollowersText uses whole-number division, so "1999999" becomes "1999K". Its
                // toLong call throws NumberFormatException when a count of five or more characters
                // holds anything but digits.
                showHtml(buildFollowersText())
            }
        }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {

        // Two spans make the row fill the full width of the two-column grid.
        return 2
    }
}
