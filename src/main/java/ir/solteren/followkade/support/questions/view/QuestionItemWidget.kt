package ir.solteren.followkade.support.questions.view

import androidx.appcompat.widget.AppCompatTextView
import com.ariana.booster.R
import f.c.a.k.a
import f.c.a.k.b
import ir.solteren.followkade.ViewIds
import ir.solteren.followkade.support.questions.entity.QuestionItem

/**
 * A list row for one QuestionItem. Both texts are set on every bind, so a recycled view never
 * keeps the previous row's content.
 */
class QuestionItemWidget(private val entity: QuestionItem) : a() {
  override fun j(): Int {
    return R.layout.view_question_widget
  }

  override fun c(viewHolder: b,
                 position: Int) {
    viewHolder.apply {
      R().findViewById<AppCompatTextView>(ViewIds.question)
        .apply {
          text = entity.question
        }

      R().findViewById<AppCompatTextView>(ViewIds.answer).apply {
        text = entity.answer
      }

    }
  }

}
