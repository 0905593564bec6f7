/*
 * A list row that shows one QuestionItem. It inflates the question widget layout, and each bind
 * writes the question and answer strings into the layout's two text views.
 */
package ir.solteren.followkade.support.questions.view

import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.support.questions.entity.QuestionItem

class QuestionItemWidget(private val entity: QuestionItem) : Item() {
  override fun getLayout(): Int {
    return R.layout.view_question_widget
  }

  override fun bind(viewHolder: GroupieViewHolder,
                 position: Int) {
    // Views are looked up by id on every bind, so a recycled row always shows the current entity's
    // text.
    viewHolder.apply {
      containerView.findViewById<AppCompatTextView>(ViewIds.question)
        .apply {
          text = entity.question
        }

      containerView.findViewById<AppCompatTextView>(ViewIds.answer).apply {
        text = entity.answer
      }

    }
  }

}
