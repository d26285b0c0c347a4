/*
 * Builds IllegalStateException messages for presenter failures. Each constructor either formats
 * its own message or picks one through a private messageFor overload keyed by an integer id. An id
 * that matches no branch falls to that overload's else message, so an unknown id still yields
 * text.
 */
package app.presenter

import app.content.BodyContent

class PresenterStateException : IllegalStateException {

    constructor(id: Int) : super(messageFor(id))

    /**
     * The id defaults to 0, which messageFor treats as the payment case; only 5 selects the
     * retail-journey text.
     */
    constructor(screenName: String?, missingData: String, id: Int = 0) : super(messageFor(screenName, missingData, id))

    constructor(normalString: String, id: Int) : super(messageFor(normalString, id))

    constructor(content: BodyContent): super("Failed to write body: ${content::class}")

    constructor(urlString: String, cause: Throwable?) : super("Fail to parse url: $urlString", cause)

    private companion object {

        // For example, ("XYZ", 8) quotes XYZ in the match-failure message, ("text", 10) gives just
        // "text", and id 0 gives the missing-CRS message.
        fun messageFor(normalString: String, id: Int): String =
            when (id) {
                8 -> "Could not match the Station CRS code \"$normalString\" sent to StationExplorer page with a station"
                // The given text is used as the message as it is
                10, 12 -> normalString
                else -> "Station \"$normalString\" selected from StationExplorer stations list does not have a CRS code"
            }

        // Ids 1, 2, 3 and 6 have their own text; every other id, including 0, 4 and 5, gives the
        // cached-transaction message.
        fun messageFor(id: Int): String =
            when (id) {
                1 -> "Tried to load RenraTroPresenter but was unable to find the correct cached transaction"
                2 -> "Tried to load RenraTroFaqPresenter but either the question or answer strings were null"
                3 -> "Tried to load ItineraryPresenter but was unable to find the correct cached transaction"
                6 -> "Tried to load ChangeDateTimePresenter but was unable to find the correct station"
                else -> "Tried to load ChangeDateTimePresenter but was unable to find the correct cached transaction"
            }

        fun messageFor(screenName: String?, missingData: String, id: Int): String =
            if (id == 5) {
                "Tried to load $screenName in retail journey without $missingData. Likely due to android being killed by system and resuming to screen."
            } else {
                "Tried to load $screenName in payment without $missingData. Likely due to android being killed by system and resuming to screen."
            }
    }
}
