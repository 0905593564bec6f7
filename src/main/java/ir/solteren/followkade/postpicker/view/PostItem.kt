/*
 * Grid cell that shows one post's preview image and a checkbox tied to the post's isSelected flag.
 * On bind, Picasso loads the preview and the checked or unchecked drawable is chosen from the
 * current flag. A tap reports the position through onClick, then marks the post selected and
 * redraws the checkbox at once, without waiting for a rebind.
 */
package ir.solteren.followkade.postpicker.view

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.orderdetails.entity.BasePost

class PostItem(
    val post: BasePost,
    val onClick: (Int) -> Unit
)
    : Item(post.shortCode.hashCode().toLong()) {

    override fun getLayout(): Int {

        return R.layout.view_user_post_widget
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.containerView.also {

            Picasso.get().load(post.preview).into(it.findViewById<ImageView>(R.id.preview))

            // takeIf gives null for an unselected post, and that null falls through to the run
            // branch, which draws the unselected shape.
            it.takeIf { post.isSelected }?.also { item ->

                val selected = ContextCompat.getDrawable(item.context, R.drawable.ic_checkbox)

                item.findViewById<AppCompatImageView>(R.id.checkbox).setImageDrawable(selected)

            } ?: run {

                val selected = ContextCompat.getDrawable(it.context, R.drawable.shape_check_box_unselected)

                it.findViewById<AppCompatImageView>(R.id.checkbox).setImageDrawable(selected)
            }

            // The position passed to onClick is the one captured at bind time. The tap only ever
            // sets isSelected to true and never clears it.
            it.findViewById<ConstraintLayout>(R.id.container).setOnClickListener { _ ->

                onClick(position)

                post.isSelected = true

                val selected = ContextCompat.getDrawable(it.context, R.drawable.ic_checkbox)

                it.findViewById<AppCompatImageView>(R.id.checkbox).setImageDrawable(selected)
            }
        }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {

        // One span each, so two posts sit side by side in the two-column grid.
        return 1
    }
}
