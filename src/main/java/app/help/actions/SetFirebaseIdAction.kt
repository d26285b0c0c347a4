package app.help.actions

import co.uk.peldemex.screen.help.HelpActivity

class SetFirebaseIdAction(private val activity: HelpActivity) : (String)->Unit {
    /**
     * A token "a:b:c" is stored as "c", and a token without colons is stored whole.
     */
    override operator fun invoke(token: String) {
        // Show only last part of token
        activity.firebaseInstallationId = token.split(":").last()
    }
}
