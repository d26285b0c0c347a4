/*
 * Uses a station pair's lowercased name as its key, so keys ignore case.
 */
package app.journey3

import core.model.Station

private fun Pair<Station, Int>.stationNameKey(): String = first.name.lowercase()
