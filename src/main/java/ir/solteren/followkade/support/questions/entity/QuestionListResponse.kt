/*
 * Wraps the question items; the list itself may be null.
 */
package ir.solteren.followkade.support.questions.entity

data class QuestionListResponse(
    val questionList: List<QuestionItem>?
)
