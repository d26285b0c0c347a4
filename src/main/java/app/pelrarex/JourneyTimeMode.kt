/*
 * Two modes for a journey time: depart after it or arrive by it.
 */
package app.pelrarex

enum class JourneyTimeMode { DepartAfter, ArriveBy }
