package app.sytero

/**
 * Reason for a fare search.
 */
enum class SyteRoReason {

    UPGRADE_CLASS,

    EARLIER_TRAINS,

    EARLIER_FLEXI_TRAINS,

    LATER_TRAINS,

    LATER_FLEXI_TRAINS,

    CHANGE_DATETIME,

    GENERIC_FLEXING

}
