package app.analytics.events

/**
 * Web pages whose visit is sent to the feedback provider as a timed event when the web view
 * closes (the survey for that page may then show).
 */
enum class AnalyticsEvent(val eventName: String) {
    MakeReservation("make_reservation"),
    RequestDelayRepay("request_delay_repay"),
    BuySeasonTicket("buy_season_ticket"),
    CustomerServices("customer_services"),
}
