/*
 * Banner variant whose body is a BannerContentReference instead of text. The link text and both
 * callbacks default to null.
 */
package app.booking.ui

data class DismissibleBannerContentWithStaticMessage(
    override val icon: BannerIcon,
    override val title: String,
    val contentReference: BannerContentReference,
    override val linkText: String? = null,
    override val onLinkTapped: (() -> Unit)? = null,
    override val onCloseTapped: (() -> Unit)? = null
) : DismissibleBannerContent()
