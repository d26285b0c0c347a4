// Stand-in for a Firebase In-App Messaging internal (a campaign ordered by priority), not public
// in the served library: only the members the app calls.
package app.messaging

/** An in-app message campaign; campaigns are ordered by [priority]. */
interface ReportItem {
    val priority: Int
}
