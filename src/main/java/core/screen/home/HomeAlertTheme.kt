/*
 * Lists the themes available to home screen alerts, from white header to black.
 */
package core.screen.home

enum class HomeAlertTheme {
    WhiteHeaderTheme,
    GreenAlert,
    BeigeAlert,
    DarkBlueAlert,
    AmberAlert,
    RedAlert,
    BlackAlert,
    ;
}
