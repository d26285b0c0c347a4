/*
 * Names filter sections: departure and return day and time, and accommodation.
 */
package core.screen.deals

enum class ExploreDealsFilterSection {
    DEPARTURE_DAY,
    DEPARTURE_TIME,
    RETURN_DAY,
    RETURN_TIME,
    ACCOMMODATION,
}
