/*
 * Callable that, when invoked, asks the help presenter to open the chatbot.
 */
package app.help.actions

import app.screen.debug.BaseHelpPresenter

class ChatbotButtonAction(private val presenter: BaseHelpPresenter) : ()->Unit {
    override operator fun invoke() {
        presenter.openChatbot()
    }
}
