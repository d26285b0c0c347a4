/*
 * Lists the spotlight kinds; NONE marks that no offer applies.
 */
package core.screen.home

enum class SpotlightType {
        NONE, MISSED_TRAIN, FIRST_CLASS_UPGRADE, EARLIER_TRAINS, LATER_TRAINS, EARLIER_FLEXI_TRAINS,
        LATER_FLEXI_TRAINS, GENERIC_FLEXING;

}
