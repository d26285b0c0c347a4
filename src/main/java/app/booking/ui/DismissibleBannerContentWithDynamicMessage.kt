/*
 * Banner variant with a nullable HTML body. onCloseTapped has no default, so callers must pass it.
 */
package app.booking.ui

data class DismissibleBannerContentWithDynamicMessage(
    override val icon: BannerIcon,
    override val title: String,
    val htmlText: String?,
    override val linkText: String? = null,
    override val onLinkTapped: (() -> Unit)? = null,
    override val onCloseTapped: (() -> Unit)?
) : DismissibleBannerContent()
