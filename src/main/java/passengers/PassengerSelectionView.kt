package passengers

import app.presenter.MvpView

/**
 * Passenger count picker. The presenter switches each add and remove button on or off by itself.
 * When the total reaches nine, it disables both add buttons and shows group booking info. Once the
 * total drops back below nine, it hides that info again.
 */
interface PassengerSelectionView : MvpView {

    /**
     * Set the text that briefly explains the restrictions for specifying a child passenger ticket.
     */
    fun showChildValidityMessage(message: String)

    /**
     * Set the text for the adult passenger count
     */
    fun setAdultCount(count: Int)

    /**
     * Set the text for the child passenger count
     */
    fun setChildCount(count: Int)

    /**
     * Enable adult count to be reduced
     */
    fun enableAdultRemove()

    /**
     * Disable adult count to be reduced
     */
    fun disableAdultRemove()

    /**
     * Enable child count to be increased
     */
    fun enableChildAdd()

    /**
     * Disable child count to be increased
     */
    fun disableChildAdd()

    /**
     * Enable adult count to be increased
     */
    fun enableAdultAdd()

    /**
     * Disable adult count to be increased
     */
    fun disableAdultAdd()

    /**
     * Enable child count to be reduced
     */
    fun enableChildRemove()

    /**
     * Disable child count to be reduced
     */
    fun disableChildRemove()

    /**
     * Dismiss this view
     */
    fun dismiss()

    /**
     * Show group booking information.
     */
    fun showGroupBookingInfo(message: String)

    /**
     * Hide group booking information.
     */
    fun hideGroupBookingInfo()

    /**
     * Open the group booking link.
     */
    fun openGroupBookingLink(link: String)

    /**
     * Open the group booking website.
     */
    fun openGroupBookingWebsite(url: String)
}
