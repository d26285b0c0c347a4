/*
 * Declares the presenter operations for a banner form bound to BannerView: show, submit or
 * dismiss, and read or write field values by id.
 */
package ui.banner

import presentation.BasePresenter
import presentation.Presenter

interface BannerPresenter : Presenter<BannerView> {
    fun showContent(parent: BasePresenter)
    fun dismiss()
    fun submit()
    fun getFormFields(): Map<String, List<String>>
    fun getDisplayValues(): LinkedHashMap<*, *>
    fun putField(id: String, values: List<String>)
    fun reset()
    fun getFieldCount(): Int
}
