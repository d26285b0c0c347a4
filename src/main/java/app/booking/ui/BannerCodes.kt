package app.booking.ui

/** Int code of a dismissible banner's icon; values in [ui.BannerIcon]. */
typealias BannerIcon = Int

/** Int code of a static banner's message body; values in [ui.ContentReference]. */
typealias BannerContentReference = Int
