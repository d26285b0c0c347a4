package upsell

/** Told of taps on the flexi advance upsell: its call to action, and the smart save toggle. */
interface FlexiAdvanceUpsellDelegate {
    fun onCancel()

    fun onSmartSave()
}
