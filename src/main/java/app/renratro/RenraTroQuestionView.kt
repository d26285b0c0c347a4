/*
 * Inflates the question layout into itself and shows the given text in its question field.
 */
package app.renratro

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R

/**
 * View that shows a single change-of-journey question. */
@SuppressLint("ViewConstructor")
class RenraTroQuestionView(context: Context, questionText: String) : LinearLayout(context) {
    init {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view adds the layout's children here, so findViewById below can find
        // the text view.
        inflater.inflate(R.layout.item_change_journey_question, this, true)

        val question = findViewById<TextView>(R.id.renraTroQuestionText)
        question.text = questionText
    }
}
