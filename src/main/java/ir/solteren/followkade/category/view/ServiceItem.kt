/*
 * A Groupie row for one ServiceEntity. bind fills in the title, background colors and icon, and
 * passes clicks on the container to onClick with the bound position. It also rebuilds a list of
 * feature text views. Each feature's text is parsed as HTML. When a feature has an icon, Picasso
 * loads it into a ServiceIconCallback, which sets it as the left drawable once the bitmap arrives.
 */
package ir.solteren.followkade.category.view

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.category.entity.ServiceEntity
import ir.solteren.followkade.util.RoundedCornerLayout
import ir.solteren.followkade.util.formatImageUrlByDeviceDensity

class ServiceItem(private val entity: ServiceEntity, private var onClick: (Int) -> Unit) :
    Item() {
    override fun getLayout(): Int
        = R.layout.view_main_service_widget

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.containerView)
        {
            findViewById<TextView>(ViewIds.title).text = entity.title

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // entity.color must be a valid color string such as "#FF0000"; the same holds for
            // iconBackColor.
            findViewById<RoundedCornerLayout>(ViewIds.root).setBackgroundColor(
                Color.parseColor(entity.color)
            )

            findViewById<RoundedCornerLayout>(ViewIds.icon).setBackgroundColor(
                Color.parseColor(entity.iconBackColor)
            )

            findViewById<AppCompatImageView>(ViewIds.iconImg).also {
                // The icon URL is adjusted for the screen density before Picasso loads it into the
                // image view.
                val iconUrl = it.formatImageUrlByDeviceDensity(entity.icon)
                Picasso.get().load(iconUrl).into(it)
            }

            findViewById<ConstraintLayout>(ViewIds.container).setOnClickListener{
                // Sends the position captured at bind time, not one read at click time.
                onClick.invoke(position)
            }
            // Row views are recycled, so without this clear the features from an earlier bind
            // would pile up.
            findViewById<LinearLayout>(ViewIds.feature_list).removeAllViews()
            // A null features list leaves the feature section empty.
            entity.features?.forEach {
                (LayoutInflater.from(this.context).inflate(
                    R.layout.view_service_feature_text,
                    null
                ) as AppCompatTextView).also { feature ->
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                        // The overload with FROM_HTML_MODE_COMPACT exists only from API 24 (N);
                        // older devices use the single-argument form.
                        feature.text = Html.fromHtml(it.title, Html.FROM_HTML_MODE_COMPACT)
                    else
                        feature.text = Html.fromHtml(it.title)

                    // An empty icon string means the feature shows no drawable.
                    if (it.icon.isNotEmpty())
                        // The callback gets the row view only to reach its resources for building
                        // the drawable.
                        Picasso.get().load(it.icon).into(ServiceIconCallback(feature, this))
                    else
                        feature.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

                    findViewById<LinearLayout>(ViewIds.feature_list).addView(feature)
                }
            }
        }
    }
    override fun getSpanSize(position: Int, count: Int): Int
        = 1

    /**
     * Only onBitmapLoaded acts; a failed or pending load leaves the text without an icon.
     */
    class ServiceIconCallback(private val textView: AppCompatTextView, private val itemView: View) : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            BitmapDrawable(itemView.resources, bitmap).also {
                textView.setCompoundDrawablesWithIntrinsicBounds(it, null, null, null)
            }
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }
}
