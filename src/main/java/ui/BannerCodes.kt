package ui

/** Icon codes of a dismissible banner (app.booking.ui.BannerIcon). */
object BannerIcon {
    const val SPEND_CREDIT = 1
    const val EARN_CREDIT = 2
    const val DOWNGRADED = 3
}

/** Message codes of a static dismissible banner (app.booking.ui.BannerContentReference). */
object ContentReference {
    const val SPEND_CREDIT = 1
    const val EARN_CREDIT = 2
    const val BOOKING_CHANGE_DOWNGRADE = 3
}
