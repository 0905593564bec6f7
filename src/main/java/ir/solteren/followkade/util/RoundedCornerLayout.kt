/*
 * Rounds its corners by giving the view an outline provider that builds a rounded rectangle from
 * the view's current width and height. It then turns on clipping to that outline.
 */
package ir.solteren.followkade.util

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * A FrameLayout whose background and children are clipped to rounded corners.
 */
class RoundedCornerLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, context.dpToPx(12).toFloat())
            }
        }
        // Clipping to the outline is what cuts the background and children; the provider alone
        // only defines a shape.
        clipToOutline = true
    }
}
