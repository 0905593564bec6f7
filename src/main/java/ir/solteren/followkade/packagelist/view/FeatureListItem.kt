/*
 * Renders a list of features as one full-width block in the grid. On each bind it clears a
 * LinearLayout and inflates one text view per FeatureEntity. Each view's text is the title parsed
 * as HTML, and when an icon URL is set Picasso loads it as a start drawable. Since the rows are
 * rebuilt on every bind, a recycled view never keeps rows from an earlier item. A feature with an
 * empty icon has its compound drawables cleared.
 */
package ir.solteren.followkade.packagelist.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.category.entity.FeatureEntity

class FeatureListItem(private val features:List<FeatureEntity>) : Item() {
    override fun getLayout(): Int {
        return R.layout.view_service_desc_widget
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
       viewHolder.containerView.run {
           val featuresContainer = findViewById<LinearLayout>(R.id.featuresContainer)
           featuresContainer.removeAllViews()
           for (feature in features) {
               val featureView = LayoutInflater.from(context)
                   .inflate(R.layout.view_service_feature_text, null) as AppCompatTextView
               // FROM_HTML_MODE_COMPACT and the two-argument fromHtml exist only from API 24 (N),
               // so older versions use the deprecated one-argument form.
               if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                   featureView.text =
                       Html.fromHtml(feature.title, Html.FROM_HTML_MODE_COMPACT)
               } else {
                   @Suppress("DEPRECATION")
                   featureView.text = Html.fromHtml(feature.title)
               }
               if(feature.icon.isNotEmpty()) {
                   // Picasso holds a target only weakly, so the row's tag keeps it alive.
                   Picasso.get().load(feature.icon).into(object : Target {
                       override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                           // Wrapping the bitmap with the view's resources lets it scale for the
                           // screen density. The first argument of
                           // setCompoundDrawablesWithIntrinsicBounds puts it left of the text at
                           // its own size.
                           val drawable = BitmapDrawable(resources, bitmap)
                           featureView.setCompoundDrawablesWithIntrinsicBounds(
                               drawable, null, null, null
                           )
                       }

                       // A failed load leaves the row as plain text with no icon.
                       override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {

                       }

                       override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                       }
                   }.also { featureView.tag = it })
               }
               else{
                   // Clears any drawable the inflated layout may carry, so an icon-less feature
                   // shows text only.
                   featureView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
               }
               featuresContainer.addView(
                   featureView
               )
           }
       }
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return 2
    }
}
