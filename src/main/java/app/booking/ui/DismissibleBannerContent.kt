/*
 * Sealed base for banner content: an icon, a title, and optional link text and callbacks.
 */
package app.booking.ui

sealed class DismissibleBannerContent {
    abstract val icon: BannerIcon
    abstract val title: String
    abstract val onCloseTapped: (() -> Unit)?
    abstract val linkText: String?
    abstract val onLinkTapped: (() -> Unit)?
}
