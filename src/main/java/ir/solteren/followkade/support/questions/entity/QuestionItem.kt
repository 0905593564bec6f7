/*
 * Holds one support question together with its answer text.
 */
package ir.solteren.followkade.support.questions.entity

data class QuestionItem(
    val question: String,
    val answer: String
)
