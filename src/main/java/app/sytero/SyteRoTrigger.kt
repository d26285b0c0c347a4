package app.sytero

/**
 * Details what triggered a fare search.
 *
 * @param isUserInstigated Whether the user instigated this trigger.
 * @param reason The basic reason for the search that was triggered.
 */
data class SyteRoTrigger(
    val isUserInstigated: Boolean,
    val isBackgroundSearch: Boolean,
    val location: String,
    val reason: SyteRoReason
) {
    /**
     * Labels output CojSyteRoTrigger; add new properties here by hand.
     */
    override fun toString(): String =
        "CojSyteRoTrigger(isUserInstigated=$isUserInstigated, isBackgroundSearch=$isBackgroundSearch, " +
            "location=$location, reason=$reason)"
}
