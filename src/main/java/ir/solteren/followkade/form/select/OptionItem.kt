package ir.solteren.followkade.form.select

import androidx.appcompat.widget.AppCompatTextView

import com.ariana.booster.R

import f.c.a.k.a
import f.c.a.k.b

import ir.solteren.followkade.ViewIds

class OptionItem(
    private val text: String,
    private var onClick: (String) -> Unit
) :
    a(text.hashCode()) {

    override fun c(viewHolder: b, position: Int) {
        val view = viewHolder.R()
        view.findViewById<AppCompatTextView>(ViewIds.title)?.text = text
        view.setOnClickListener {
            onClick.invoke(text)
        }
    }

    override fun j(): Int = R.layout.view_select_package_item
}
