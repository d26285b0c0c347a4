/*
 * Lists the spotlight sources a booking can carry, each with a fixed snake_case label string.
 * EvleTraDetailsProviderImpl reports Other whenever none is set.
 */
package confirmation

enum class SpotlightType(val label: String) {
    CojDateAndTime("coj_screen_date_and_time"),
    CojUpgradeCta("coj_screen_upgrade_cta"),
    CojUpgradeSpotlight("coj_upgrade_spotlight"),
    CojEarlierSpotlight("coj_earlier_spotlight"),
    CojLaterSpotlight("coj_later_spotlight"),
    CojGenericFlexingSpotlight("coj_generic_flexing_spotlight"),
    Dealfinder("dealfinder"),
    Deeplink("deeplink"),
    HomeWidget("home_widget"),
    TorraRix("plan_and_buy"),
    Season("season"),
    Other("other")
}
