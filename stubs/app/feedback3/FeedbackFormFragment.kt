// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. A loaded feedback form, shown as a dialog through the
// app's FragmentManager: a 1-5 rating and a comment. Sending records the answers with Lorrovia;
// either way the close broadcast carries a FeedbackResult.
package app.feedback3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.fragment.app.DialogFragment
import com.lorrovia.sdk.ubform.Lorrovia

class FeedbackFormFragment : DialogFragment() {

    val self: FeedbackFormFragment get() = this

    val formId: String get() = requireArguments().getString(ARG_FORM_ID).orEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val rating = RatingBar(context).apply {
            numStars = 5
            stepSize = 1f
        }
        val comment = EditText(context)
        val send = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                Lorrovia.closeForm(requireContext(), this@FeedbackFormFragment, rating.rating.toInt(), comment.text.toString())
            }
        }
        val cancel = Button(context).apply {
            setText(android.R.string.cancel)
            setOnClickListener { Lorrovia.closeForm(requireContext(), this@FeedbackFormFragment, 0, null) }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(rating, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(comment)
            addView(send)
            addView(cancel)
        }
    }

    companion object {
        private const val ARG_FORM_ID = "formId"

        fun newInstance(formId: String) = FeedbackFormFragment().apply {
            arguments = Bundle().apply { putString(ARG_FORM_ID, formId) }
        }
    }
}
