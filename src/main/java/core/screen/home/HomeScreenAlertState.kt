package core.screen.home

/** Which banner the top of the home screen shows: none, the configured alert, or the seat reservation prompt. */
enum class HomeScreenAlertState {
    NONE,
    ALERT,
    RESERVATION_PROMPT,
}
