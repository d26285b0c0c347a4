/*
 * Lists the journey filters; FASTEST is the only value defined.
 */
package app.trains.list

enum class JourneyFilter {
    FASTEST
}
