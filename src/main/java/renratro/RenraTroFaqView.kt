/*
 * Screen contract the FAQ presenter drives: show a single question-and-answer pair, or navigate
 * back.
 */
package renratro

import app.faq.FaqAndAnswer
import app.presenter.MvpView

interface RenraTroFaqView : MvpView {
    fun showFaq(
        title: FaqAndAnswer,
    )

    fun goBack()
}
