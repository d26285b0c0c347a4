/*
 * Uses the Int half of a station pair as its key.
 */
package app.journey3

import core.model.Station

private fun Pair<Station, Int>.indexKey(): Int = second
