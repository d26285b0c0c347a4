package confirmation

/** What a tap on the confirmation screen's offer card does. */
typealias SelectOfferAction = () -> Unit
