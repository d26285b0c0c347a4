package app.offers

/**
 * An offer as shown on a card: image, title, subtitle and a call to action.
 */
abstract class DisplayOffer {
    abstract fun getActionUrl(): String?
    abstract fun getCtaLinkText(): String
    abstract fun getImageUrl(): String
    abstract fun getSubtitle(): String
    abstract fun getTitle(): String
}
